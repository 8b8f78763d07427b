package com.bratero.farmissoilsamples.measurement_import.geoconvert

/**
 * Two delivery choices for an export: saving it on the device or sending it as an attachment.
 */
enum class ExportType {
    SAVE_TO_DEVICE,
    SEND_AS_ATTACHMENT,
}

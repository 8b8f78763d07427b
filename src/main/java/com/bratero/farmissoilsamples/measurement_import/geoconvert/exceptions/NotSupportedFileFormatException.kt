package com.bratero.farmissoilsamples.measurement_import.geoconvert.exceptions

/**
 * Error 400 - File format is not supported
 */
class NotSupportedFileFormatException : Exception()

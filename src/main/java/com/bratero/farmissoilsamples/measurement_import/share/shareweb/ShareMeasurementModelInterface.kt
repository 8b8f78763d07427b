/*
 * Marker type with no members that lets different measure models share the measures list of
 * ShareModel.
 */
package com.bratero.farmissoilsamples.measurement_import.share.shareweb

interface ShareMeasurementModelInterface

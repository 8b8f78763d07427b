package com.bratero.farmissoilsamples.measurement_import.geoconvert.exceptions

/**
 * Error 422 - Unprocessable file
 */
class UnprocessableFileException : Exception()

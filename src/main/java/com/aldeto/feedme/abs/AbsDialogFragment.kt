package com.aldeto.feedme.abs

/** The same dialog base as the rate-me library's. */
typealias AbsDialogFragment = lt.bratero.ratemeplease.abs.AbsDialogFragment

package com.fenvaro.videolibrary.ui

/** Marks a screen that searches the video library. */
interface SearchCallbacks

package video.repository

import e.k.c.i.a
import e.k.c.i.f_2

suspend fun saveRestoreFlag(
    preferences: a,
    name:String,
    value :Boolean
){
    // Stores a boolean flag, using a different key builder from the string-set savers.
    preferences.i(f_2.a(name),value)
}

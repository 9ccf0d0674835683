package video.repository

import e.k.c.i.a
import e.k.c.i.f_2

suspend fun saveRestoreList(
    preferences: a,
    name:String,
    set: HashSet<String>
){
    // Overwrites any set previously stored under name.
    preferences.i(f_2.g(name),set)
}

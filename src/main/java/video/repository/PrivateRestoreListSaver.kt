package video.repository

import e.k.c.i.a
import e.k.c.i.f_2

suspend fun savePrivateRestoreList(
    preferences: a,
    set: HashSet<String>
){
    // Always writes under the fixed "private_restore_list" key, replacing the previous set.
    preferences.i(
        f_2.g("private_restore_list"),set
    )
}

/*
 * Models one notebook entry.
 */
package common.photo.data.model

/**
 * One notebook entry. [ids] is [NoteStore.defaultIds] until the entry is first saved; [checked] and
 * [editMode] are list state only and are not stored.
 */
class Note(var ids: Long = 0, var title: String = "", var content: String = "") {
    @Transient
    var checked = false

    @Transient
    var editMode = false
}

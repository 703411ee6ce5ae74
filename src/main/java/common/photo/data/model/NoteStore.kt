/*
 * Keeps notebook entries as JSON files named by their ids, which loadAll reads back.
 */
package common.photo.data.model

import com.core.app.App
import com.google.gson.Gson
import java.io.File

/**
 * The notebook's entry store: one JSON file per entry in the app's files, so entries survive a restart.
 */
object NoteStore {
    private val gson = Gson()
    /**
     * A getter, so the folder is made again on every access if it has been removed.
     */
    private val dir: File
        get() = File(App.context.filesDir, "notebook").apply { mkdirs() }

    private fun fileOf(note: Note) = File(dir, "${note.ids}.json")

    /** The ids of an entry that is not saved yet; [save] gives it its own. */
    fun defaultIds(): Long = 0

    /** Every saved entry, oldest first. */
    fun loadAll(): List<Note> = dir.listFiles { f -> f.name.endsWith(".json") }.orEmpty()
        .map { gson.fromJson(it.readText(), Note::class.java) }.sortedBy { it.ids }

    fun save(note: Note) {
        // A new entry gets one more than the highest saved id: with ids 1 and 3 saved it gets 4,
        // and with none saved it gets 1.
        if (note.ids == defaultIds()) note.ids = (loadAll().maxOfOrNull { it.ids } ?: 0) + 1
        fileOf(note).writeText(gson.toJson(note))
    }

    fun deleteItem(note: Note) {
        fileOf(note).delete()
    }
}

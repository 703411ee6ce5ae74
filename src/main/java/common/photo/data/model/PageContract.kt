/*
 * Lets an editor report a status string to its page.
 */
package common.photo.data.model

/**
 * A page that an editor reports back to; "add" means an entry was saved.
 */
interface PageContract {
    fun onStatus(status: String)
}

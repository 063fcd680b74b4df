/*
 * Declares a user repository that adds nothing to what BaseRepository supplies.
 */
package app.api.repository

import com.prirarix.baselib.v2.data.BaseRepository

class UserRepository : BaseRepository() {
}

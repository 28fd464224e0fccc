/*
 * Room DAO over the VIDEO table, where insertOrUpdate checks for rows with the URL through
 * getItemByUrl and inserts only when none are found, while updateWatchedLength writes a position
 * to every row with that URL.
 */
package com.callanix.vault.photo.vault.hiddenvideo.video_player.video_db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface VideoDao {
    @Query("select * from VIDEO where videoUrl = :videoUrl")
    fun getItemByUrl(videoUrl: String?): MutableList<Video>

    @Query("select * from VIDEO order by id desc")
    fun getVideos(): MutableList<Video>

    @Query("Update VIDEO set watchedLength = :videoLength where videoUrl = :videoUrl")
    fun updateWatchedLength(videoUrl: String?, videoLength: Long)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllVideoUrl(videoUrl: Video)

    @Query("Update VIDEO set videoUrl = :videoUrl where videoUrl = :videoUrl")
    fun updateQuantity(videoUrl: String?)

    @Query("Delete from VIDEO")
    fun deleteAllRecords()

    fun insertOrUpdate(video: Video) {
        val list: List<Video> = getItemByUrl(video.videoUrl)
        // A null videoUrl never matches SQL's = comparison, so such a video always lands here and
        // each call adds a new row.
        if (list.isEmpty()) {
            // Insert
            insertAllVideoUrl(video)
        } else {
            // Update
            updateQuantity(video.videoUrl)
        }
    }
}

package com.callanix.vault.photo.vault.hiddenvideo.video_player.video_db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "VIDEO")
class Video() {
    // Each video gets its own row (id 0 on insert means "assign the next id").
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
    var videoUrl: String? = null
    var watchedLength: Long? = null

    constructor(videoUrl: String?, watchedLength: Long?) : this() {
        this.videoUrl = videoUrl
        this.watchedLength = watchedLength
    }
}

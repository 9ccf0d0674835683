/*
 * A function object that builds a new VideoDataSource from an Application on each call.
 */
package video.repository

import android.app.Application

object VideoDataSourceConstructor : (Application) -> VideoDataSource {
    override fun invoke(application: Application): VideoDataSource {
        return VideoDataSource(application)
    }
}

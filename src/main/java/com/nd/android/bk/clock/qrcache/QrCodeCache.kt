/*
 * Remembers, for each QR code URL, the file path where its image was saved, using an ObjectCache
 * opened under the name "CLOCK_TEACHER_WX_QR". saveQrCode writes the entries and isCached reads
 * them back.
 */
package com.nd.android.bk.clock.qrcache

import com.nd.hy.android.commons.cache.ObjectCache
import com.nd.hy.android.hermes.frame.base.AppContextHolder
import com.nd.smartcan.commons.util.language.StringUtils
import java.io.File

object QrCodeCache {

    /**
     * 判断是否已经缓存
     *
     * @param qrCodeUrl 用于获取存储路径的URL
     * @return true，工作人员微信二维码已经存在
     */
    @JvmStatic
    fun isCached(qrCodeUrl: String): Boolean {
        // Each call opens the cache with the same name and value type that saveQrCode uses.
        val objCache: ObjectCache<String, String> = ObjectCache<String, String>(AppContextHolder.getContext(), "CLOCK_TEACHER_WX_QR", String::class.java)
        val cachePath = objCache[qrCodeUrl]
        if (StringUtils.isEmpty(cachePath)) {
            return false
        }
        // A stored path counts only while its file still exists, so a deleted image makes this
        // return false.
        val file = File(cachePath)
        return file.exists()
    }

    @JvmStatic
    fun saveQrCode(qrCodeUrl: String?, path: String) {
        qrCodeUrl?.let {
            val objCache: ObjectCache<String, String> = ObjectCache<String, String>(AppContextHolder.getContext(), "CLOCK_TEACHER_WX_QR", String::class.java)
            objCache.put(it, path)
        }
    }

}

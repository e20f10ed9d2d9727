/*
 * A startup initializer with no dependencies. On devices WindowUtil reports as foldable, it first
 * passes the context and the main_split_config XML resource to n_2.c.b. It then returns n_2.c.a()
 * in every case.
 */
package com.vivo.translator.utils

import android.content.Context
import androidx.startup.Initializer
import androidx.window.embedding.n_2
import com.vivo.translator.R
import app.util.WindowUtil

class EmbeddingWindowInitializer: Initializer<n_2> {
    override fun create(context: Context): n_2 {
        /**
         * 仅折叠屏机型加载分屏规则
         */
        if (WindowUtil.isFoldableDevice()) {
            n_2.c.b(
                context,
                R.xml.main_split_config
            )
        }
        return n_2.c.a()
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}

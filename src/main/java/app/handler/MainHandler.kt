/*
 * Builds Android handlers, giving an asynchronous one when asked. On API 28 and later it uses the
 * static createAsync factory. Earlier versions use the three-argument constructor found by
 * reflection, and a plain handler if that constructor is absent.
 */
package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import java.lang.reflect.Constructor
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

/**
 * Creates Android handlers and the main-thread handler dispatcher.
 */
object MainHandler {
    /**
     * On first access to the object, this tries to wrap an asynchronous main-looper handler as a
     * dispatcher named "Main".
     */
    init {
        // The dispatcher is null when the main handler cannot be created
        val dispatcher: HandlerDispatcher? = runCatching {
            createHandler(Looper.getMainLooper(), async = true).asCoroutineDispatcher("Main")
        }.getOrNull()
    }

    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler {
        if (!async) {
            return Handler(looper)
        }
        if (Build.VERSION.SDK_INT >= 28) {
            // createAsync is invoked with a null receiver because it is a static method.
            return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
        }
        val constructor: Constructor<Handler>
        try {
            constructor = Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            )
        } catch (ignored: NoSuchMethodException) {
            return Handler(looper)
        }
        // The null callback and true flag ask for an asynchronous handler with no callback.
        return constructor.newInstance(looper, null, true)
    }
}

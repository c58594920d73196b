package com.cyretor.rasamrecipesintamil

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretor.rasamrecipesintamil.data.RecipeDao
import com.cyretor.rasamrecipesintamil.data.RecipeRoomDatabase
import com.cyretor.rasamrecipesintamil.service.RecipeSyncProvider
import com.cyretor.rasamrecipesintamil.service.RecipeSyncService
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** Helpers shared by the tests: the app started as the host starts it, and waits for its threads. */
val app: Application get() = RuntimeEnvironment.getApplication()

/** Sets up the manifest's providers, as the Android host would, then starts the launcher activity. */
fun startMainActivity(): ActivityController<MainActivity> {
    Robolectric.setupContentProvider(PicassoProvider::class.java)
    Robolectric.setupContentProvider(RecipeSyncProvider::class.java, app.getString(R.string.sync_content_authority))
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    idle()
    return controller
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until the condition holds; Room and the AsyncTasks work on other threads. */
fun idleUntil(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15000
    while (true) {
        idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        Thread.sleep(20)
    }
}

/** Room refuses queries on the main thread, which is the test's thread. */
fun <T> onIo(block: () -> T): T {
    val executor = Executors.newSingleThreadExecutor()
    try {
        return executor.submit(Callable(block)).get()
    } finally {
        executor.shutdown()
    }
}

val dao: RecipeDao get() = RecipeRoomDatabase.getDatabase(app).recipeDao()

fun queryInts(sql: String): List<Int> = onIo {
    RecipeRoomDatabase.getDatabase(app).openHelper.readableDatabase.query(sql).use { c ->
        generateSequence { if (c.moveToNext()) c.getInt(0) else null }.toList()
    }
}

fun recipeNames(recyclerView: RecyclerView, id: Int = R.id.recipeName): List<String> =
    (0 until recyclerView.childCount).map { recyclerView.getChildAt(it).findViewById<TextView>(id).text.toString() }

/** The database and the sync adapter are process singletons; each test starts with a new app. */
fun resetSingletons() {
    RecipeRoomDatabase::class.java.getDeclaredField("INSTANCE").apply {
        isAccessible = true
        (get(null) as RecipeRoomDatabase?)?.close()
        set(null, null)
    }
    RecipeSyncService::class.java.getDeclaredField("sSyncAdapter").apply {
        isAccessible = true
        set(null, null)
    }
}

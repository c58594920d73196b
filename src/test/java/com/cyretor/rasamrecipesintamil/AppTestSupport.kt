package com.cyretor.rasamrecipesintamil

import android.app.Application
import android.content.ISyncAdapter
import android.content.ISyncContext
import android.content.Intent
import android.content.SyncResult
import android.os.Bundle
import android.os.Looper
import android.os.Process
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.cyretor.rasamrecipesintamil.data.RecipeDao
import com.cyretor.rasamrecipesintamil.data.RecipeRoomDatabase
import com.cyretor.rasamrecipesintamil.service.AuthenticatorService
import com.cyretor.rasamrecipesintamil.service.RecipeSyncProvider
import com.cyretor.rasamrecipesintamil.service.RecipeSyncService
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowBinder
import java.time.Duration
import java.util.concurrent.Callable
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executors

/** Helpers shared by the tests: the app started as the host starts it, and waits for its threads. */
val app: Application get() = RuntimeEnvironment.getApplication()

/**
 * Starts the app as a new process would: the process singletons cleared, the manifest's providers
 * set up as the Android host would, then the launcher activity.
 */
fun startMainActivity(): ActivityController<MainActivity> {
    resetSingletons()
    Robolectric.setupContentProvider(PicassoProvider::class.java)
    Robolectric.setupContentProvider(RecipeSyncProvider::class.java, app.getString(R.string.sync_content_authority))
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    idle()
    return controller
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Runs the main looper until the condition holds; Room, the AsyncTasks and Picasso work on other
 * threads, and Picasso's delayed messages wait for the host's clock to move.
 */
fun idleUntil(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 60000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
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

fun queryRows(sql: String): List<List<String?>> = onIo {
    RecipeRoomDatabase.getDatabase(app).openHelper.readableDatabase.query(sql).use { c ->
        generateSequence { if (c.moveToNext()) (0 until c.columnCount).map { c.getString(it) } else null }.toList()
    }
}

fun queryInts(sql: String): List<Int> = queryRows(sql).map { it[0]!!.toInt() }

fun recipeNames(recyclerView: RecyclerView, id: Int = R.id.recipeName): List<String> =
    (0 until recyclerView.childCount).map { recyclerView.getChildAt(it).findViewById<TextView>(id).text.toString() }

/**
 * The database, the sync adapter and lifecycle's view model factory (holding the Application) are
 * process singletons, kept across tests by the JVM.
 */
fun resetSingletons() {
    fun field(type: Class<*>, name: String) = type.getDeclaredField(name).apply { isAccessible = true }
    (field(RecipeRoomDatabase::class.java, "INSTANCE").get(null) as RecipeRoomDatabase?)?.close()
    listOf(field(ViewModelProvider.AndroidViewModelFactory::class.java, "sInstance"),
            field(RecipeRoomDatabase::class.java, "INSTANCE"),
            field(RecipeSyncService::class.java, "sSyncAdapter")).forEach { it.set(null, null) }
}

/** One sync pass as the framework runs it: RecipeSyncService bound, its adapter started through the binder. */
fun runSyncPass(): SyncResult {
    val service = Robolectric.buildService(RecipeSyncService::class.java).create().get()
    val adapter = ISyncAdapter.Stub.asInterface(service.onBind(Intent("android.content.SyncAdapter")))
    val finished = CompletableFuture<SyncResult>()
    val syncContext = object : ISyncContext.Stub() {
        override fun sendHeartbeat() {}
        override fun onFinished(result: SyncResult) {
            finished.complete(result)
        }
    }
    // The adapter takes calls from the system's sync manager only.
    ShadowBinder.setCallingUid(Process.SYSTEM_UID)
    adapter.startSync(syncContext, app.getString(R.string.sync_content_authority), AuthenticatorService.GetAccount(app), Bundle())
    ShadowBinder.reset()
    // The host's main thread goes on running while the sync thread works.
    idleUntil("the sync pass") { finished.isDone }
    return finished.get()
}

package com.evlara.tiku.common

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.evlara.tiku.R
import com.evlara.tiku.ui.activity.BaseActivity

// All preferences live in one file, "tiku"; the keys are those of model.Pref.
private fun Context.prefs(): SharedPreferences = getSharedPreferences("tiku", Context.MODE_PRIVATE)

fun Context.toast(msg: String?) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

@JvmName("toastIn")
fun toast(ctx: Context, msg: String?) = ctx.toast(msg)

/** Two-button confirm dialog; cb gets true for submit, false for cancel. */
fun Context.alertConfirm(msg: String, cb: (Boolean) -> Unit) {
    // On a finishing or destroyed activity no dialog is shown and cb is never called. A
    // non-Activity context still shows it.
    if (this is Activity && (isFinishing || isDestroyed)) return
    CircularDialog(this, msg, cb).show()
}

@JvmName("alertConfirmIn")
fun alertConfirm(ctx: Context, msg: String, cb: (Boolean) -> Unit) = ctx.alertConfirm(msg, cb)

/**
 * apply() writes in the background. Storing a null value removes the key.
 */
fun Context.save(key: String, value: String?) = prefs().edit().putString(key, value).apply()

@JvmName("saveIn")
fun save(ctx: Context, key: String, value: String?) = ctx.save(key, value)

/**
 * The ?: def covers getString's nullable result.
 */
fun Context.fetchPref(key: String, def: String): String = prefs().getString(key, def) ?: def

@JvmName("fetchPrefIn")
fun fetchPref(ctx: Context, key: String, def: String): String = ctx.fetchPref(key, def)

fun Context.getSp(key: String, def: Boolean): Boolean = prefs().getBoolean(key, def)

@JvmName("getSpIn")
fun getSp(ctx: Context, key: String, def: Boolean): Boolean = ctx.getSp(key, def)

fun Context.saveSp(key: String, value: Boolean) = prefs().edit().putBoolean(key, value).apply()

fun Context.fetchPrefInt(key: String, def: Int): Int = prefs().getInt(key, def)

fun Context.saveInt(key: String, value: Int) = prefs().edit().putInt(key, value).apply()

fun Context.showKeyBoard(view: View) {
    view.requestFocus()
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

fun hideSoftKeyboard(ctx: Context, activity: Activity) {
    // When nothing has focus, the decor view still supplies the activity's window token.
    val view = activity.currentFocus ?: activity.window.decorView
    (ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
}

/** False once the activity is finishing or destroyed. */
fun Activity.isActivityEnable(): Boolean = !isFinishing && !isDestroyed

/**
 * A context that isn't an Activity always loads.
 */
private fun ImageView.canLoad(): Boolean = (context as? Activity)?.isActivityEnable() ?: true

/** Round avatar; an empty or missing url shows the default avatar. */
fun ImageView.loadAvatar(url: String?) {
    if (!canLoad()) return
    // A null url shows the fallback, and a failed load shows the error image; both are the default
    // avatar.
    Glide.with(this).load(url).apply(
        RequestOptions.circleCropTransform()
            .placeholder(R.drawable.icon_avatar_default)
            .error(R.drawable.icon_avatar_default)
            .fallback(R.drawable.icon_avatar_default)
    ).into(this)
}

fun ImageView.loadImg(res: Int) = setImageResource(res)

/** Colour of a theme attribute. */
fun resolveColor(ctx: Context, attr: Int): Int {
    val value = TypedValue()
    ctx.theme.resolveAttribute(attr, value, true)
    // A literal colour, or an attribute with no resource behind it, comes from data. Otherwise the
    // resource is looked up, and a colour state list gives its default colour.
    return if (value.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT || value.resourceId == 0) value.data
    else ContextCompat.getColor(ctx, value.resourceId)
}

/** Current (snapped) item: first completely visible, else first visible position; -1 if none. */
fun RecyclerView.calcPosition(): Int {
    // Any layout manager that isn't a LinearLayoutManager gives -1.
    val manager = layoutManager as? LinearLayoutManager ?: return RecyclerView.NO_POSITION
    val position = manager.findFirstCompletelyVisibleItemPosition()
    return if (position != RecyclerView.NO_POSITION) position else manager.findFirstVisibleItemPosition()
}

/** Small gap below every row. */
fun RecyclerView.bindDecoration(activity: Activity) {
    val gap = Utils.dp2px(activity, 6f)
    addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // The gap is 6 dp rounded to pixels, for example 18 px at density 3.
            outRect.set(0, 0, 0, gap)
        }
    })
}

const val REQ_PERMISSION = 0x51

/**
 * Runs onGranted at once when every permission is held; otherwise explains with msg and, on
 * confirm, requests them (a BaseActivity runs onGranted when they are granted). Storage
 * permissions don't exist for apps from Android 13 on, so they count as held there.
 */
fun Activity.alertPermission(msg: String, onGranted: () -> Unit, vararg perms: String) {
    // From Android 13, storage permissions are dropped from the check. For example,
    // READ_EXTERNAL_STORAGE plus CAMERA checks only CAMERA. If nothing is left, onGranted runs at
    // once.
    val needed = perms.filter { Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || !it.endsWith("_EXTERNAL_STORAGE") }
    fun granted() = needed.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }
    if (granted()) {
        onGranted()
        return
    }
    alertConfirm(msg) { ok ->
        if (!ok) return@alertConfirm
        // This checks again, since the permissions may have been granted while the dialog was
        // open.
        if (granted()) {
            onGranted()
        } else {
            (this as? BaseActivity)?.pendingPermission = onGranted
            ActivityCompat.requestPermissions(this, needed.toTypedArray(), REQ_PERMISSION)
        }
    }
}

// Stand-in for splitties-toast (not served on Maven Central): the toast helpers the app calls,
// showing a short android.widget.Toast.
package splitties.toast

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

fun Context.toast(@StringRes msgResId: Int): Toast =
    Toast.makeText(this, msgResId, Toast.LENGTH_SHORT).also { it.show() }

fun Context.toast(msg: CharSequence): Toast =
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).also { it.show() }

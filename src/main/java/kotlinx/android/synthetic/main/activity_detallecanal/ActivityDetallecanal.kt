/*
 * Extension properties on Activity that look up views of the channel detail layout by id. Each
 * read calls findViewById again, so nothing is cached and repeated reads repeat the lookup.
 * Because they are defined on every Activity, any activity that imports them can use them, but
 * they find these views only when that layout is the content.
 */
package kotlinx.android.synthetic.main.activity_detallecanal

import android.app.Activity
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.patoplayer.patoplayer.R

// The views of activity_detallecanal that CanalDetalleActivity uses by name.
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
/**
 * Callers that read a view often, such as in a loop or per frame, can hold it in a local to avoid
 * repeated lookups.
 */
val Activity.lytBanner: RelativeLayout get() = findViewById(R.id.lytBanner)
val Activity.lytCargando: RelativeLayout get() = findViewById(R.id.lytCargando)
val Activity.lyPeliculas: RelativeLayout get() = findViewById(R.id.lyPeliculas)
val Activity.imgBack: ImageButton get() = findViewById(R.id.imgBack)
val Activity.imgPlay: ImageView get() = findViewById(R.id.imgPlay)
val Activity.faFavorito: FloatingActionButton get() = findViewById(R.id.faFavorito)
val Activity.lstGuia: ListView get() = findViewById(R.id.lstGuia)
val Activity.pbHorario: ProgressBar get() = findViewById(R.id.pbHorario)
val Activity.txtTituloBar: TextView get() = findViewById(R.id.txtTituloBar)
/**
 * Other layouts also use the id txtTitulo, for example activity_reproductor, so on such a screen
 * this getter returns that screen's title view.
 */
val Activity.txtTitulo: TextView get() = findViewById(R.id.txtTitulo)
val Activity.txtHoraInicio: TextView get() = findViewById(R.id.txtHoraInicio)
val Activity.txtHoraFin: TextView get() = findViewById(R.id.txtHoraFin)
val Activity.txtSinopsis: TextView get() = findViewById(R.id.txtSinopsis)
val Activity.txtZonaHoraria: TextView get() = findViewById(R.id.txtZonaHoraria)

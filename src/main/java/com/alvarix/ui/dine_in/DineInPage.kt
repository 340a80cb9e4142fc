/*
 * Shows a live camera barcode scanner in the top half of the screen, with close and torch buttons
 * laid over it and a scan bottom sheet below. One CompoundBarcodeView is remembered for the page
 * and shared by the lifecycle observer, the AndroidView factory and the torch toggle. Each decoded
 * text is sent to the view model as a code-change event, but only while the view model's current
 * code is blank. The bottom sheet is given the same view model instance.
 */
package com.alvarix.ui.dine_in

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavHostController
import com.alvarix.R
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.theme.OffWhite
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.CompoundBarcodeView
import kotlin.random.Random

@Composable
fun DineInPage(
    modifier: Modifier = Modifier,
    navController: NavHostController? = null,
    viewModel: DienInViewModel = hiltViewModel(),
    pageType: Int? = null,
) {
    var lastReadBarcode by remember { mutableStateOf<String?>(null) }
    var torchState by remember { mutableStateOf(false) }
    // The random key is remembered and never reassigned, so key() sees the same value on every
    // recomposition and the AndroidView is not rebuilt; the factory runs once while the page stays
    // composed.
    val scannerKey by remember { mutableIntStateOf(Random.nextInt()) }
    val context = LocalContext.current
    val showBottomSheet by remember { mutableStateOf(true) }
    // Remembering the view keeps one instance across recompositions. The observer, the factory and
    // the torch branch all act on this same camera view.
    val preview by remember {
        mutableStateOf(CompoundBarcodeView(context).apply {
            decoderFactory = null
        })
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Pauses the camera when the host pauses or the page leaves composition, and resumes it
    // when the host resumes, pairing with resume() in the factory.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> preview.pause()
                Lifecycle.Event.ON_RESUME -> preview.resume()
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            // Pausing here releases the camera whenever the page leaves composition, even if the
            // host never reaches ON_PAUSE, for example after navigating away.
            preview.pause()
        }
    }

    Box {
        key(scannerKey) {
            AndroidView(
                factory = { context ->
                    preview.setStatusText("")
                    if (torchState) {
                        preview.barcodeView.setTorch(true)
                    } else {
                        preview.barcodeView.setTorch(false)
                    }
                    preview.apply {
                        // The cast requires the composition's context to be an Activity itself;
                        // any other context type throws ClassCastException here.
                        val capture = CaptureManager(context as Activity, this)
                        // The manager is initialized from the standard scan action with no saved
                        // state. decode() then starts decoding, and decodeContinuous registers the
                        // callback that feeds the view model.
                        capture.initializeFromIntent(Intent("com.google.zxing.client.android.SCAN"), null)
                        capture.decode()
                        decodeContinuous { result ->
                            // Ignore scans while a code is already entered
                            if (viewModel.uiState.value.code.trim().isNotEmpty()) {
                                return@decodeContinuous
                            }
                            val text = result.text
                            // Results with null text are skipped, so lastReadBarcode only ever
                            // holds a real read. toNonNullString turns the String? into the String
                            // the event needs.
                            if (text != null) {
                                lastReadBarcode = text
                                viewModel.onEvent(StateEvent.OnCodeTextChange(lastReadBarcode.toNonNullString()))
                            }
                        }
                        // Starts the camera preview once the decode callback is in place.
                        resume()
                    }
                },
                modifier = modifier.fillMaxHeight(0.5f)
            )
            // This branch runs on every recomposition of the page, so flipping torchState switches
            // the light; the factory's copy only sets the state when the view is first created.
            if (torchState) {
                preview.barcodeView.setTorch(true)
            } else {
                preview.barcodeView.setTorch(false)
            }
        }

        Row(
            modifier = modifier
                .padding(horizontal = 15.dp, vertical = 10.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_close),
                contentDescription = "Close Button",
                modifier = modifier
                    .clip(RoundedCornerShape(20.dp))
                    .clickable {
                        // Going up removes this page from composition, and the DisposableEffect's
                        // onDispose then pauses the camera.
                        navController!!.navigateUp()
                    }
                    .background(OffWhite, RoundedCornerShape(20.dp))
                    .size(35.dp, 35.dp)
                    .height(IntrinsicSize.Min)
                    .padding(12.dp)
            )
            Image(
                painter = painterResource(id = R.drawable.ic_flash),
                contentDescription = null,
                modifier = modifier
                    .clip(RoundedCornerShape(20.dp))
                    .clickable {
                        // Changing this state recomposes the page, which reaches the setTorch
                        // branch above.
                        torchState = !torchState
                    }
                    .background(OffWhite, RoundedCornerShape(20.dp))
                    .size(35.dp, 35.dp)
                    .padding(12.dp)
            )
        }
    }
    if (showBottomSheet) {

        // The sheet shares the view model instance that receives the scanned codes.
        DineInScanBottomSheet(navController = navController, pageType = pageType, viewModel = viewModel)

    }
}

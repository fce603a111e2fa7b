package de.solrovik.pdea.ui.basic.view.qrcodescanner

import android.content.Context
import android.util.AttributeSet

/**
 * The QR code scanner of the unlock screen: the barcode library's camera scanner view.
 */
class ZXingScannerView(context: Context, attrs: AttributeSet?) :
    me.dm7.barcodescanner.zxing.ZXingScannerView(context, attrs)

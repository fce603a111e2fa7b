/*
 * Base for the QR scanner screen binding. It gives callers named access to the close, flashlight,
 * cancel and help controls, the ZXingScannerView, and the scanner and unlocked layouts, while the
 * subclass passes the views positionally and implements setSettingsViewModel.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;

import de.solrovik.pdea.ui.basic.view.qrcodescanner.ZXingScannerView;
import de.solrovik.pdea.ui.settings.SettingsViewModel;

public abstract class QrScannerBinding extends ViewDataBinding {
    public final ImageView btnClose;
    public final ImageView flashlight;
    public final PAGButton cancelButton;
    public final ImageView help;
    public final ZXingScannerView qrCodeScanner;
    public final ConstraintLayout scannerLayout;
    public final ConstraintLayout unlockedLayout;

    /**
     * Parameters are renamed on assignment: imageView1 becomes btnClose, imageView2 flashlight,
     * imageView3 help, scannerView qrCodeScanner, constraintLayout1 scannerLayout and
     * constraintLayout2 unlockedLayout. Reordering same-typed arguments therefore swaps these
     * fields without any error.
     */
    protected QrScannerBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView imageView1,
        ImageView imageView2,
        PAGButton cancelButton,
        ImageView imageView3,
        ImageView imageView4,
        View plainView1,
        FrameLayout frameLayout,
        ZXingScannerView scannerView,
        ConstraintLayout constraintLayout1,
        View plainView2,
        PAGTextView textView1,
        PAGTextView textView2,
        PAGTextView textView3,
        PAGTextView textView4,
        ConstraintLayout constraintLayout2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnClose = imageView1;
        this.flashlight = imageView2;
        this.cancelButton = cancelButton;
        this.help = imageView3;
        this.qrCodeScanner = scannerView;
        this.scannerLayout = constraintLayout1;
        this.unlockedLayout = constraintLayout2;
    }
    public abstract void setSettingsViewModel(SettingsViewModel settingsViewModel);
}

/*
 * Checks that the data binding runtime finds views by their tags and writes them again when a
 * registered observable field changes. NameBinding is shaped like a generated binding: its
 * constructor maps the tagged views into slots and marks everything dirty, setName stores the
 * field and requests a rebind, and executeBindings registers the field and writes its text into
 * both views. A later set on the field reaches onFieldChange, which marks the binding dirty so
 * that another executeBindings follows. The rebind does not run at once, so the test idles the
 * main looper after each change before checking the views.
 */
package androidx.databinding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.adapters.TextViewBindingAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The generated bindings rest on this: views found by tag, a registered field rebinds them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewDataBindingTest {

    /** Shaped like a generated binding: slot 1 shows the name, slot 2 the name in capitals. */
    static class NameBinding extends ViewDataBinding {
        final TextView title;
        final TextView caps;
        private ObservableField<String> name;
        /**
         * Starts with all bits set, so the binding counts as pending until executeBindings clears
         * it; bit 0x1 marks a changed name and 0x2 a full invalidation.
         */
        private long dirtyFlags = -1L;

        NameBinding(View root) {
            // Three slots are looked up: the root, tagged "layout/..._0", goes to slot 0 and each
            // "binding_N" view to slot N, so slots 1 and 2 hold the two text views.
            this(root, mapBindings(null, root, 3, null, null));
        }

        private NameBinding(View root, Object[] bindings) {
            // One local field slot, the one that updateRegistration uses with id 0 for the name
            // field.
            super(null, root, 1);
            title = (TextView) bindings[1];
            caps = (TextView) bindings[2];
            setRootTag(root);
            invalidateAll();
        }

        void setName(ObservableField<String> name) {
            this.name = name;
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            requestRebind();
        }

        @Override
        public void invalidateAll() {
            synchronized (this) {
                dirtyFlags = 0x2L;
            }
            requestRebind();
        }

        @Override
        public boolean hasPendingBindings() {
            synchronized (this) {
                return dirtyFlags != 0;
            }
        }

        @Override
        protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
            // Local id 0 is the name registration and field id 0 the whole-object change that
            // ObservableField.set reports; returning true lets the base class schedule a rebind,
            // and any other change is ignored.
            if (localFieldId == 0 && fieldId == 0) {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
            return false;
        }

        @Override
        protected void executeBindings() {
            synchronized (this) {
                // Flags are cleared before the views are written, so a change that arrives during
                // the write sets its bit again and is not lost.
                dirtyFlags = 0;
            }
            // Moves the listener to the current field, so later set calls on it reach
            // onFieldChange; with a null field nothing is observed.
            updateRegistration(0, name);
            String value = name == null ? null : name.get();
            TextViewBindingAdapter.setText(title, value);
            TextViewBindingAdapter.setText(caps, value == null ? null : value.toUpperCase());
        }
    }

    @Test
    public void registeredFieldChangeRebindsTaggedViews() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout root = new LinearLayout(context);
        root.setTag("layout/item_track_0");
        TextView title = new TextView(context);
        title.setTag("binding_1");
        TextView caps = new TextView(context);
        caps.setTag("binding_2");
        root.addView(title);
        root.addView(caps);
        // in a window, as a screen's views are
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(root);

        NameBinding binding = new NameBinding(root);
        ObservableField<String> name = new ObservableField<>("Monza");
        binding.setName(name);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Monza", binding.title.getText().toString());

        name.set("Spa");
        shadowOf(Looper.getMainLooper()).idle();

        // The binding holds the very view tagged binding_1, found by mapBindings.
        assertEquals(title, binding.title);
        assertEquals("Spa", title.getText().toString());
        assertEquals("SPA", caps.getText().toString());
    }
}

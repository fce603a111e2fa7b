/*
 * Shows the app's open source libraries with AboutLibraries' LibsBuilder, placed as a child
 * fragment into this fragment's container, and adds a button leading to the app's own license
 * text. onCreateView stores the binding. onViewCreated sets up the toolbar, configures the
 * builder, commits the list fragment and wires the button.
 */
package de.solrovik.pdea.ui.settings.license

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.garnorex.toolkit.PAGToolbar
import com.garnorex.track.precision.R
import de.solrovik.pdea.databinding.ToolbarBaseBinding
import de.solrovik.pdea.ui.settings.BaseSettingsFragment

class LicenseFragment : BaseSettingsFragment()
{
    private lateinit var binding: ToolbarBaseBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_license, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar is looked up by id from de.solrovik.pdea.R rather than through the binding.
        setupToolbar(view.findViewById<PAGToolbar>(de.solrovik.pdea.R.id.toolbar))
        // Build the open source libraries list and put it into the fragment container
        val b = com.mikepenz.aboutlibraries.LibsBuilder()
        b.withAboutIconShown(true)
        // With auto detection off, the list comes from the identifiers given below rather than
        // from scanning the classpath.
        b.withAutoDetect(false)
        b.withLibraries(
                "GreenDao",
                "Objectbox",
                "constraint_layout",
                "dagger2",
                "exoplayer",
                "googleplayservices",
                "gson",
                "intellijannotations",
                "multidex",
                "support_annotations"
        )
        b.withExcludedLibraries(
                "crashlytics"
        )
        // The builder looks up library definitions among these string resource fields of this
        // module's R class, which are read through reflection.
        val fields = de.solrovik.pdea.R.string::class.java.fields
        b.withFields(fields)
        b.withLicenseShown(true)
        b.withLicenseDialog(true)
        b.withVersionShown(false)
        b.withLibTaskCallback(EmptyLibraryListener())
        // Overrides the classpath field of the "greendao" entry with the given class name.
        b.withLibraryModification( "greendao",
                com.mikepenz.aboutlibraries.Libs.LibraryFields.LIBRARY_CLASSPATH,
                "org.greenrobot.greendao.AbstractDaoSession")
        // The list goes through the child fragment manager, so its lifecycle follows this
        // fragment. Using replace swaps out any fragment already in the container, so a re-created
        // view does not stack a second list.
        val l = b.supportFragment()
        val t = getChildFragmentManager().beginTransaction()
        t.replace(R.id.fragment_container, l)
        t.commit()
        // NavigateClickListener is one shared object without state, so reusing it across views is
        // harmless.
        binding.button.setOnClickListener(NavigateClickListener)
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
    }
}

// Small replacement for material-intro-screen's SlideFragment (not served): a plain support Fragment; subclasses supply the view.
package agency.tango.materialintroscreen;

import android.support.v4.app.Fragment;

public class SlideFragment extends Fragment {
}

/*
 * A walk-through page whose view is inflated from fragment_second_page; it adds no behaviour of
 * its own.
 */
package app.torch.core.walkthrough.pages;

import androidx.fragment.app.Fragment;

import com.draletra.torchapp.R;

public final class SecondPageFragment extends Fragment {
    public SecondPageFragment() {
        super(R.layout.fragment_second_page);
    }
}

/*
 * A walk-through page whose view is inflated from fragment_third_page; it adds no behaviour of its
 * own.
 */
package app.torch.core.walkthrough.pages;

import androidx.fragment.app.Fragment;

import com.draletra.torchapp.R;

public final class ThirdPageFragment extends Fragment {
    public ThirdPageFragment() {
        super(R.layout.fragment_third_page);
    }
}

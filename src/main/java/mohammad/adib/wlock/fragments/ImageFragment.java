package mohammad.adib.wlock.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A page of FlavorPagerAdapter: shows the drawable passed in the "res" argument.
 */
public class ImageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is made in code, and the container is not used.
        ImageView imageView = new ImageView(getActivity());
        // A missing "res" argument reads as 0; without any arguments getArguments returns null and
        // this throws.
        imageView.setImageResource(getArguments().getInt("res"));
        return imageView;
    }
}

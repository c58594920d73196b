/*
 * Hosts the home screen's bottom-tab navigation. It inflates its own layout, and once that view
 * exists it links a bottom navigation bar to a navigation host. Both of those are looked up in the
 * host activity, not in this fragment's view.
 */
package com.cyretor.rasamrecipesintamil.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.cyretor.rasamrecipesintamil.R

class HomeFragment : Fragment() {

    private lateinit var homeViewModel: HomeViewModel

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // ViewModelProviders.of(this) scopes the model to this fragment, so it survives
        // configuration changes along with it.
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both lookups search the activity's views, not the fragment's, so both ids must already
        // be in the activity layout when onViewCreated runs; a missing id throws here or in
        // findNavController.
        val navView: BottomNavigationView = requireActivity().findViewById(R.id.home_bottom_nav_view)

        val navController = Navigation.findNavController(requireActivity(), R.id.home_tab_nav_host_fragment)

        // Selecting a bottom-bar item now navigates the controller, and the bar's checked item
        // follows the current destination.
        navView.setupWithNavController(navController)
    }
}

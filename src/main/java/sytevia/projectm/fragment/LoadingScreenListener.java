package sytevia.projectm.fragment;

/**
 * Has no methods; any activity hosting LoadingScreenFragment must still implement it or attach
 * fails.
 */
public interface LoadingScreenListener {

    // Container Activity must implement this interface

}

/*
 * Both callbacks receive the whole ApiResponse, so a listener can read its body or error text.
 */
package listeners;

import network.ApiResponse;

/**
 * The sign-in screen: gets the security image URL of the identification, or the error.
 */
public interface LoginListener {
    void openImage(String imageUrl, ApiResponse apiResponse);

    void onRequestError(int status, ApiResponse apiResponse);
}

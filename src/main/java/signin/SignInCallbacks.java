/*
 * Binder callback interface whose single method receives a resolve-account response.
 */
package signin;

import android.os.IInterface;

public interface SignInCallbacks extends IInterface {
	void onResolveAccountResponse(ResolveAccountResponse response);
}

/*
 * Receives incoming sign-in callback transactions under the ISignInCallbacks descriptor and
 * decodes each known code's arguments in the order the sender wrote them. Only code 8 is
 * forwarded, to onResolveAccountResponse. Codes 3, 4, 6, 7 and 9 are read, finished and
 * acknowledged with no further action, and any other code returns false, reporting it as
 * unhandled.
 */
package signin;

import ipc.ParcelHelper;
import ipc.StubBase;
import common.ConnectionResult;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public abstract class SignInCallbacksStub extends StubBase implements SignInCallbacks {

    public SignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        switch(code) {
            case 3:
	            // Arguments must be read in the order the sender wrote them: the connection result
	            // first, then the resolution result.
	            ConnectionResult connectionResult = ParcelHelper.readParcelable(parcel, ConnectionResult.CREATOR);
	            ResolutionResult resolutionResult = ParcelHelper.readParcelable(parcel, ResolutionResult.CREATOR);
                ParcelHelper.finish(parcel);
                reply.writeNoException();
                return true;
            case 4:
	            Status status = ParcelHelper.readParcelable(parcel, Status.CREATOR);
                ParcelHelper.finish(parcel);
                reply.writeNoException();
                return true;
            case 6:
                Status status2 = ParcelHelper.readParcelable(parcel, Status.CREATOR);
                ParcelHelper.finish(parcel);
                reply.writeNoException();
                return true;
            case 7:
	            Status status3 = ParcelHelper.readParcelable( parcel, Status.CREATOR );
	            GoogleSignInAccount account = ParcelHelper.readParcelable(parcel, GoogleSignInAccount.CREATOR);
	            ParcelHelper.finish(parcel);
	            reply.writeNoException();
	            return true;
            case 8:
	            ResolveAccountResponse response = ParcelHelper.readParcelable(parcel, ResolveAccountResponse.CREATOR);
	            ParcelHelper.finish(parcel);
	            // The callback runs after the parcel is finished and before the reply is written,
	            // so an exception thrown here means writeNoException is never reached.
	            onResolveAccountResponse(response);
	            reply.writeNoException();
		        return true;
	        case 9:
		        ServerAuthCodeResult serverAuthCodeResult = ParcelHelper.readParcelable(parcel, ServerAuthCodeResult.CREATOR);
		        ParcelHelper.finish(parcel);
                reply.writeNoException();
                return true;
            // Returning false reports the code as not handled by this stub.
            default:
                return false;
        }
    }
}

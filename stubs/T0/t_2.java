package T0;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here; no ad ever fills),
 * under the short names the app uses: RequestConfiguration, its Builder a_2 with b =
 * setTestDeviceIds and a = build.
 */
public class t_2 {

    final List<String> testDeviceIds;

    t_2(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    public static class a_2 {
        private final List<String> testDeviceIds = new ArrayList<>();

        public a_2 b(List<String> ids) {
            testDeviceIds.clear();
            testDeviceIds.addAll(ids);
            return this;
        }

        public t_2 a() {
            return new t_2(new ArrayList<>(testDeviceIds));
        }
    }
}

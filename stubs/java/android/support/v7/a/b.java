// Stand-in for the support library's AppCompatActivity: a framework Activity whose f() gives its action bar.
package android.support.v7.a;

import android.app.Activity;

public class b extends Activity {

    public a_2 f() {
        return new a_2(getActionBar());
    }
}

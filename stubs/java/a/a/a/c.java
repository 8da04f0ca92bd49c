// Stand-in for the rating prompt library's button callback: gets the pressed DialogInterface button.
package a.a.a;

public interface c {
    void a(int which);
}

/*
 * Holds a polyline as parallel x and y vectors together with a point count, a color and a fill
 * flag, and turns it into Java2D shapes: either one connected GeneralPath or one path per segment.
 * n must match the vector sizes. add and close grow the vectors and n together, and every loop
 * uses n as its bound.
 */
package o3;

import java.awt.geom.GeneralPath;
import java.io.Serializable;
import java.util.Vector;

// 点の座標と色と塗りつぶしの有無を集めたクラス
public class PathArray implements Serializable {
    private static final long serialVersionUID = 1847337521324116157L;
    Vector<Float> xa = new Vector<Float>(), ya = new Vector<Float>();
    int n = 0;      /*点の数*/
    OxColor c = new OxColor("黒");  /*色*/
    boolean fillp = false;  /*塗りつぶしの有無*/
    /**
     * copy does not carry this over and clear does not reset it.
     */
    double direction;
    
    // Vectorの最後尾に座標を供給する
    public void add(float a, float b){
        xa.add(a); ya.add(b);
        n = n+1;
    }

    public PathArray copy() {
        // The color object is shared by reference, and direction keeps its default of 0 in the
        // copy.
        PathArray pa = new PathArray();
        pa.xa.addAll(xa);
        pa.ya.addAll(ya);
        pa.n = n;
        pa.c = c;
        pa.fillp = fillp;
        return pa;
    }

    public void clear(){
        xa.clear(); ya.clear(); c = new OxColor("黒"); n = 0; fillp = false;
    }

    // 最初のxとyをベクタの一番後ろにコピーして閉図形にする
    public void close(){
        // Appends the first point again: (0,0),(1,0),(1,1) becomes four points ending at (0,0), so
        // mkPath draws back to the start.
        if (n>0){ //空のときは何もしない
            xa.add(xa.elementAt(0));
            ya.add(ya.elementAt(0));
            n = n+1;
        }
    }

    public float getX(int i){return xa.elementAt(i).floatValue();}
    public float getY(int i){return ya.elementAt(i).floatValue();}

    // Vectorに代入されている座標列からGeneralPathを作る
    public GeneralPath mkPath(){
        GeneralPath gp = new GeneralPath();
        // The first point starts the path with moveTo and the rest are joined with lineTo; with n
        // 0 the path is empty.
        for(int i=0; i<n; i=i+1){
            if(i==0){
                gp.moveTo(xa.elementAt(i),ya.elementAt(i));
            } else {
                gp.lineTo(xa.elementAt(i),ya.elementAt(i));
            }
        }
        return gp;
    }

    public Vector<GeneralPath> mkLinePath() {
        Vector<GeneralPath> vpath = new Vector<GeneralPath>();
        // n points give n-1 two-point segments, so 0 or 1 points give an empty vector.
        for (int i=0; i<n-1; i++) {
            GeneralPath gp = new GeneralPath();
            gp.moveTo(xa.elementAt(i),ya.elementAt(i));
            gp.lineTo(xa.elementAt(i+1),ya.elementAt(i+1));
            vpath.add(gp);
        }
        return vpath;
    }

    public Vector<PathArray> mkLinePA() {
        Vector<PathArray> vpa = new Vector<PathArray>();
        for (int i = 0; i < n-1; i++) {
            // Each segment gets the default color and no fill, not this array's settings.
            PathArray pa = new PathArray();
            pa.add(xa.elementAt(i), ya.elementAt(i));
            pa.add(xa.elementAt(i+1), ya.elementAt(i+1));
            vpa.add(pa);
        }
        return vpa;
    }
}

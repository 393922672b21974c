/*
 * Interns integers so that getInstance returns one shared Int for each distinct value, cached in a
 * static Hashtable under its decimal string. The string is computed once and reused by toString,
 * while equality and hashing use the int itself; clear empties the cache.
 */
package o3;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * 整数クラス．
 * 同じ整数は同じオブジェクトを共有する．
 *
 */
public final class Int implements Serializable {

    /** シリアルバージョンUID */
    private static final long serialVersionUID = 8640782063979691567L;

    /** このクラスのインスタンス */
    private static final Hashtable<String,Int> hash_ = new Hashtable<String,Int>();

    /** 整数 */
    private int data_;

    /** 文字列表現 */
    private String str_;

    /**
     * コンストラクタ．
     * @param data 整数
     * @param str 整数の文字列表現
     */
    private Int(int data, String str) {
        super();
        this.data_ = data;
        this.str_ = str;
    }

    /**
     * インスタンス取得．
     * @param data 整数
     * @return Intクラスのインスタンス
     */
    public static final Int getInstance(int data) {
        Int obj;
        String str = Integer.toString(data);
        // A miss creates and caches the instance; later calls with the same value return that same
        // object until clear runs.
        if ((obj=hash_.get(str)) == null) {
            obj = new Int(data, str);
            hash_.put(str, obj);
        }
        return obj;
    }

    /**
     * @return 整数値．
     */
    public final int intValue() {
        return data_;
    }

    /**
     * 文字列表現取得．
     * @return 文字列表現
     */
    public final String toString() {
        return str_;
    }

    /**
     * 比較．
     * @param obj 対象オブジェクト
     * @return -1,0,1のどれかを返す．this<objならば-1．this==objならば0．this>objならば1．
     */
    public final int compareTo(Int obj) {
	int diff = Integer.compare(intValue(), obj.intValue());
	if (diff < 0) { return -1; }
	else if (diff > 0) { return 1; }
	else { return 0; }
    }

    /**
     * 比較．
     * @param obj 対象オブジェクト
     * @return 同値のときtrue，異なるときfalseを返す．
     */
    public final boolean equals(Object obj) {
	// Since hashCode is the int value, this is true exactly when both hold the same number.
	if (!(obj instanceof Int)) { return false; }
        else { return (hashCode() == obj.hashCode()); }
    }

    /**
     * ハッシュコード．
     * @return ハッシュコード．
     */
    public final int hashCode() {
        return intValue();
    }

    /**
     * キャッシュを消去する．
     */
    public final static void clear() {
	// Afterwards getInstance makes fresh objects, so identity with older instances is lost though
	// equals still holds.
	hash_.clear();
    }

}

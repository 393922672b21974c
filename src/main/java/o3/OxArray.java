/*
 * A list-backed array value for the scripting runtime, with each public method taking a parent and
 * an argument array. Positions seen by scripts are 1-based and are turned into 0-based list
 * indexes inside each method. Most editing methods (put, insert, set, clear, removePos, remove,
 * removeAll, replace) change the shared list in place and return this array. append, grep, make
 * and copy build new OxArray objects instead. The no-argument constructor records the shared
 * prototype that the parentless constructors later use as parent.
 */
package o3;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;

public class OxArray extends OxObject {
  private static final long serialVersionUID = -8273314679780976448L;
  /**
   * Backing list. The ArrayList constructors keep the caller's list itself rather than a copy, so
   * later edits are seen through both references.
   */
  ArrayList<OxObject> value = new ArrayList();
  /**
   * Set by the no-argument constructor. The OxArray(OxObject[]) and OxArray(ArrayList)
   * constructors use it as parent, so they get a null parent until a prototype has been built.
   */
  static OxArray prototype = null;
  static {
    try {
      // The method table starts as a clone of the OxObject table, so later changes to it stay
      // local to arrays.
      HashMap<String, Method> methmap = (HashMap<String, Method>) OxObject.methstab.get("OxObject").clone();
      OxObject.methstab.put("OxArray", methmap);
      CmdAlias.set(OxArray.class, "array", methmap);
    } catch (Exception e) {
      UI.printErr(e.toString());
    }
  }
  
  /**
   * コンストラクタ
   * @param p 親オブジェクト
   * @param a 値
   */
  public OxArray(OxObject p, OxObject[] a) {
    parent = p;
    cname = "OxArray";
    setSelfProp();
    // Elements are added in argument order, so a[0] ends up at script position 1.
    for(int i = 0; i < a.length; i++) {
      value.add(i, a[i]);
    }
  }

  /**
   * コンストラクタ
   * @param p 親オブジェクト
   * @param a 値
   */
  public OxArray(OxObject p, ArrayList<OxObject> a) {
    parent = p;
    cname = "OxArray";
    setSelfProp();
    value = a;
    // A null list becomes an empty one, so the other methods never need a null check on value.
    if (value == null) value = new ArrayList();
  }

  /**
   * コンストラクタ
   * @param a 値
   */
  public OxArray(OxObject[] a) {
    this(prototype, a);
  }
  
  /**
   * コンストラクタ
   * @param a 値
   */
  public OxArray(ArrayList<OxObject> a) {
    this(prototype, a);
  }
  
  /**
   * コンストラクタ
   * @param a 親オブジェクト
   */
  public OxArray(OxObject a) {
    this(a, new OxObject[0]);
  }
  
  /**
   * コンストラクタ
   */
  public OxArray() {
    cname = "OxArray";
    setSelfProp();
    // Each no-argument construction replaces the shared prototype with the newest instance.
    prototype = this;
    parent = OxRoot.getRoot();
  }
  
  public String getTypeName() {
    return UI.getMsg("ArrayObjName");
  }

  public String getValueStr() {return "";}

  /**
   * Elements are joined with tabs inside "[\t" and "\t]", so an empty array gives "[\t\t]".
   */
  public String getValuePropStr() {
    String v = "[\t";
    Iterator<OxObject> it = value.iterator();
    while(it.hasNext()) {
      OxObject obj = it.next();
      v += obj.getValuePropStr();
      if (it.hasNext()) v += "\t";
    }
    return v + "\t]";
  }

  public String toString() {return toString(null);}

  /**
   * The history set holds the arrays currently being printed. A nested array or root that is
   * already in it prints as the type name instead of recursing, so an array that contains itself
   * prints as "[ " + type name + " ]" rather than looping.
   */
  public String toString(HashSet<OxObject> history) {
    String v = "[ ";
    Iterator<OxObject> it = value.iterator();
    while(it.hasNext()) {
      OxObject obj = it.next();
      // Numbers are printed bare, nested containers recursively, and every other element in double
      // quotes.
      if (obj instanceof OxNumber || obj instanceof OxBigInteger) {
        v += obj.toString();
      }
      else if (obj instanceof OxArray || obj instanceof OxRoot) {
        if (history == null) history = new HashSet();
        // This array is added before the contains check, so a direct self-reference is caught. It
        // is removed again after each element, so only the current nesting chain is tracked.
        history.add(this);
        if (history.contains(obj)) {
          v += getTypeName();
        }
        else {
          v += obj.toString(history);
        }
        history.remove(this);
      }
      else {
        v += "\"" + obj.toString() + "\"";
      }
      if (it.hasNext()) v += ", ";
    }
    v = v.replaceFirst(", $", ""); //strip final ","
    return v + " ]";
  }

  /**
   * 要素の配列を得る
   * @return 要素の配列
   */
  public Object[] toStrAry() {
    return value.toArray();
  }

  public OxObject make(OxObject p, OxObject[] a) {
    return mkNewArray(this, a);
  }
  
  public OxObject copy(OxObject p, OxObject[] a) {
    return mkNewArray(OxRoot.getRoot(), a);
  }
  
  /**
   * With arguments, the new array holds exactly those arguments. With none, it holds a shallow
   * clone of this list, so the elements are shared but later adds or removes are not.
   */
  OxObject mkNewArray(OxObject root, OxObject[] args) {
    ArrayList<OxObject> v;
    if (args.length > 0) {
      v = new ArrayList();
      for(int i = 0; i < args.length; i++) v.add(args[i]);
    }
    else {
      v = (ArrayList<OxObject>) value.clone();
    }
    return new OxArray(root, v);
  }
  
  /**
   * 配列に要素を追加
   * @param p parent
   * @param args 値
   * @return 結果のオブジェクト
   */
  public OxObject append(OxObject p, OxObject[] args) {
    // Works on a clone, so the receiver stays unchanged. Array arguments are flattened one level
    // and undefined values are dropped. Appending 3 and [4, undef] to [1, 2] gives a new [1, 2, 3,
    // 4].
    ArrayList<OxObject> newValue = (ArrayList<OxObject>) value.clone();
    if (args.length > 0) {
      for (int i = 0; i < args.length; i++) {
        if (args[i] instanceof OxArray) {
          ArrayList<OxObject> add = ((OxArray)args[i]).value;
          for (int j = 0; j < add.size(); j++) {
            if (add.get(j) instanceof OxUndef) continue;
            newValue.add(add.get(j));
          }
        }
        else if (args[i] instanceof OxUndef) {continue;}
        else {newValue.add(args[i]);}
      }
    }
    return new OxArray(p, newValue);
  }

  /**
   * 配列に要素を追加
   * 戻り値が対象の配列。
   * @param p parent
   * @param args 値
   * @return 結果のオブジェクト
   */
  public OxObject put(OxObject p, OxObject[] args) {
    // Unlike append, this mutates in place and adds each argument as one element, with no
    // flattening and no skipping of undefined values.
    for(int i = 0; i < args.length; i++) {value.add(args[i]);}
    return this;
  }

  /**
   * 配列に要素を挿入
   * 戻り値が対象の配列。
   * args[0]は挿入する位置
   * @param p parent
   * @param args 値
   * @return 結果のオブジェクト
   */
  public OxObject insert(OxObject p, OxObject[] args) {
    if (args.length < 2 || !isToNumber(args[0])) return this;
    int pos = toInt(args[0]);
    // Valid positions run from 1 to size+1. The argument at i goes to list index pos+i-2, so on
    // [a, b, c], insert(2, x, y) gives [a, x, y, b, c]. Out-of-range positions leave the array
    // unchanged.
    if (pos > 0 && pos <= value.size() + 1) {
      for (int i = 1; i < args.length; i++) value.add(pos + i - 2, args[i]);
    }
    return this;
  }

  /**
   * 配列内の要素を変更
   * 戻り値が対象の配列。
   * args[0]は更新する位置
   * @param p parent
   * @param args 位置と値
   * @return 対象の配列
   */
  public OxObject set(OxObject p, OxObject[] args) {
    if (args.length != 2 || !isToNumber(args[0]) || toInt(args[0]) < 1) return this;
    int pos = toInt(args[0]);
    int size = value.size();
    // A position past the end pads with undefined values first. On a 3-element array, set(5, v)
    // adds two undefined values at indexes 3 and 4, then writes v at index 4. Positions below 1
    // leave the array unchanged.
    if (pos > size) {
      for (int i = size; i < pos; i++) {
        value.add(OxUndef.getUndef());
      }
    }
    value.set(pos - 1, args[1]);
    return this;
  }

  /**
   * 配列をクリア
   * @param p
   * @param args null
   * @return 対象の配列
   */
  public OxObject clear(OxObject p, OxObject[] args) {
    value.clear();
    return this;
  }
  
  public OxObject removePos(OxObject p, OxObject[] args) {
    for(int i = 0; i < args.length; i++) {
      if (args[i] instanceof OxNumber) {
        // Each numeric position is applied in turn to the already shortened list, so on [a, b, c],
        // removePos(1, 2) removes a and then c, leaving [b]. Arguments that are not OxNumber are
        // skipped.
        value.remove(new OxNumber(toDouble(args[i])).intValue()-1);
      }
    }
    return this;
  }
  
  public OxObject remove(OxObject p, OxObject[] args) {
    return remove_sub(p, args, false);
  }
  
  public OxObject removeAll(OxObject p, OxObject[] args) {
    return remove_sub(p, args, true);
  }
  
  /**
   * 要素の削除。
   * 戻り値は削除を実行した対象のオブジェクト。
   * @param p parent
   * @param args 配列
   * @param all true: すべて削除
   * @return 結果のオブジェクト
   */
  public OxObject remove_sub(OxObject p, OxObject[] args, boolean all) {
    for(int i = 0; i < args.length; i++) {
      // The scan runs from the end so that removing an element does not shift entries still to be
      // visited. Without all, only the last matching element goes: [3, 5, 3].remove(3) leaves [3,
      // 5], while removeAll leaves [5].
      for(int j = value.size()-1; j >= 0; j--) {
        OxObject v = value.get(j);
        // An element is skipped unless one of these holds: it is the same object; both are numbers
        // with equal double values; both are booleans with equal values; both are strings with
        // equal text; or one is a string and the other a number, both convert, and the converted
        // values are equal.
        if (args[i] != v &&
            !(v instanceof OxNumber && args[i] instanceof OxNumber &&
              ((OxNumber)args[i]).doubleValue() == ((OxNumber)v).doubleValue()) &&
            !(v instanceof OxBoolean && args[i] instanceof OxBoolean &&
              ((OxBoolean)args[i]).booleanValue() == ((OxBoolean)v).booleanValue()) &&
            !(v instanceof OxString && args[i] instanceof OxString
              && ((OxString)args[i]).toString().equals(((OxString)v).toString())) &&
            !(((v instanceof OxString && args[i] instanceof OxNumber) ||
              (v instanceof OxNumber && args[i] instanceof OxString))
              && isToNumber(args[i]) && isToNumber(v)
              && toDouble(args[i]) == toDouble(v)))
        {continue;}
        value.remove(j);
        if (!all) break;
      }
    }
    return this;
  }
  
  /**
   * 各要素についてブロックを実行する。
   * @param p
   * @param args { ... }
   * @return 最後に実行したブロックの戻り値
   */
  public OxObject foreach(OxObject p, OxObject[] args) {
    OxObject result = OxUndef.getUndef();
    if (args.length >= 1 && args[0] instanceof OxBlock) {
      OxBlock block = (OxBlock)args[0];
      // One argument array is reused for every call, holding the element, its 1-based position and
      // this array.
      OxObject[] a = new OxObject[3];
      for (int i = 0; i < value.size(); i++) {
        a[0] = value.get(i);
        a[1] = new OxNumber(i + 1);
        a[2] = this;
        // Only the last block result is kept. An empty array, or a first argument that is not a
        // block, returns undefined.
        result = block.execute(null, a);
      }
    }
    return result;
  }  

  /**
   * ブロック内の関数が true を返した値の新しい配列を返す。
   * @param p
   * @param args { ... }
   * @return 新しい配列
   */
  public OxObject grep(OxObject p, OxObject[] args) {
    ArrayList<OxObject> a = new ArrayList();
    if (args.length >= 1 && args[0] instanceof OxBlock) {
      OxBlock block = (OxBlock)args[0];
      OxObject[] av = new OxObject[3];
      for (int i = 0; i < value.size(); i++) {
        OxObject obj = value.get(i);
        av[0] = obj;
        av[1] = new OxNumber(i + 1);
        av[2] = this;
        OxObject rc = block.execute(null, av);
        // An element is kept only when the block returns an OxBoolean true. Any other result,
        // including non-boolean values, drops it.
        if (rc instanceof OxBoolean && ((OxBoolean)rc).booleanValue()) {
          a.add(obj);
        }
      }
    }
    return new OxArray(this, a);
  }  

  /**
   * ブロック内の関数で各要素を置き換える。
   * @param p
   * @param args { ... }
   * @return 対象の配列
   */
  public OxObject replace(OxObject p, OxObject[] args) {
    ArrayList a = new ArrayList();
    if (args.length >= 1 && args[0] instanceof OxBlock) {
      OxBlock block = (OxBlock)args[0];
      OxObject[] av = new OxObject[3];
      for (int i = 0; i < value.size(); i++) {
        av[0] = value.get(i);
        av[1] = new OxNumber(i + 1);
        av[2] = this;
        a.add(block.execute(null, av));
      }
    }
    // The list is always replaced. Without a block as the first argument, the array becomes empty.
    value = a;
    return this;
  }

  /**
   * 最大の要素を返す。数値でなければ文字列として比較する。
   * @param p
   * @param args
   * @return 最大の要素
   */
  public OxObject getMax(OxObject p, OxObject[] args) {
    if (value.size() < 1) return OxUndef.getUndef();
    OxObject max = value.get(0);
    for(int i = 1; i < value.size(); i++) {
      OxObject v = value.get(i);
      // Numeric pairs are compared by their double values. Any other pair is compared as strings,
      // where "9" sorts after "10". The comparison is strict, so on ties the earlier element
      // stays.
      if (isToNumber(v) && isToNumber(max)) {
        if (v.toDouble(v) > max.toDouble(max)) max = v;
      }
      else {
        if(v.toString().compareTo(max.toString()) > 0) max = v;
      }
    }
    return max;
  }

  /**
   * 最小の要素を返す。数値でなければ文字列として比較する。
   * @param p
   * @param args
   * @return 最小の要素
   */
  public OxObject getMin(OxObject p, OxObject[] args) {
    if (value.size() < 1) return OxUndef.getUndef();
    OxObject min = value.get(0);
    for(int i = 1; i < value.size(); i++) {
      OxObject v = value.get(i);
      if (isToNumber(v) && isToNumber(min)) {
        // The same rules as getMax, mirrored, so the first of several equal minimums is returned.
        if (v.toDouble(v) < min.toDouble(min)) min = v;
      }
      else {
        if(v.toString().compareTo(min.toString()) < 0) min = v;
      }
    }
    return min;
  }

  /**
   * 配列の要素を join した文字列を返す。
   * 区切り文字を引数で指定可能。
   * @param p
   * @param args 区切り文字
   * @return 結合した文字列
   */
  public OxObject join(OxObject p, OxObject[] args) {
    StringBuffer buf = new StringBuffer();
    String delim = null;
    // The delimiter is used only if the first argument is an OxString. Otherwise elements are
    // joined with nothing between them.
    if (args.length >= 1 && args[0] instanceof OxString) delim = args[0].toString();
    for (int i = 0; i < value.size(); i++) {
      if (i > 0 && delim != null) buf.append(delim);
      buf.append(value.get(i).toString());
    }
    return new OxString(buf.toString());
  }
  
  /**
   *
   * @param p
   * @param args index
   * @return object
   */
  public OxObject get(OxObject p, OxObject[] args) {
    if (args.length == 1 && isToNumber(args[0])) {
      // The position is 1-based, so get(1) returns list index 0. A wrong argument count, a
      // non-numeric argument or a position outside the array returns undefined.
      int pos = new OxNumber(toDouble(args[0])).intValue()-1;
      if (pos < 0 || pos >= value.size()) return OxUndef.getUndef();
      return value.get(pos);
    }
    return OxUndef.getUndef();
  }
  
  /**
   * 要素数を返す。
   * @param p
   * @param args
   * @return 要素数
   */
  public OxObject getSize(OxObject p, OxObject[] args) {
    return new OxNumber(value.size());
  }

  /**
   * 要素を空白区切りで並べた文字列を返す。
   * @param p
   * @param args null
   * @return object
   */
  public OxString toStr(OxObject p, OxObject[] args) {
    String str = "";
    for (ListIterator<OxObject> it = value.listIterator(); it.hasNext();) {
      // Each element is followed by a space, so the result keeps a trailing space and is "" for an
      // empty array.
      str = new String(str + it.next().toString() + " ");
    }
    return new OxString(str);
  }

  public ArrayList<OxObject> getValue() {return value;}
}

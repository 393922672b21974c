/*
 * Streams the rows of a JList as text, each followed by a newline, and selects each row as it is
 * read. listIndex and charIndex persist between read calls, so a row longer than the buffer
 * continues on the next call. The model must be a DefaultListModel for the casts to succeed.
 */
package o3;

import java.io.Reader;

import javax.swing.DefaultListModel;
import javax.swing.JList;

public class ListReader extends Reader {
  JList<String> list; // 持っているList
  int listIndex; // 現在のリストのID
  int charIndex; // 現在のリスト内の文字のID
  // コンストラクタ
  public ListReader(JList<String> list) {
    this.list = list;
    charIndex = 0;
    listIndex = 0;
  }
  @Override
  public void close() {
  }
  @Override
  public int read(char[] ch, int off, int length) {
    // Once past the last row, every call returns -1 (end of stream).
    if (listIndex >= ((DefaultListModel)list.getModel()).getSize()) {
      return -1; //読み込むデータがない
    }
    String s = (String)(((DefaultListModel)list.getModel()).getElementAt(listIndex));
    // 改行を追加
    s += '\n';
    // カーソルを移動
    list.setSelectedIndex(listIndex);
    // 最初の文字列かつUTF-8Nの場合、BOMを削除
    if ((listIndex == 0) && (s.length() > 0) && (s.charAt(0) == 0xfeff)) {
      s = s.substring(1);
    }
    int nRead = 0;
    while (nRead < length) {
      if (charIndex < s.length()) { // リストが続くとき
        ch[off + nRead] = s.charAt(charIndex);
        nRead++;
        charIndex++;
        continue;
      }
      // リストが続かないとき
      // 空文字列のとき
      if (charIndex == 0) {
        ch[off + nRead] = '\n';
        nRead++;
      }
      charIndex = 0;
      listIndex++;
      if (listIndex >= ((DefaultListModel)list.getModel()).getSize()) {
        break;
      }
      s=(String)(((DefaultListModel)list.getModel()).getElementAt(listIndex)) + '\n';
      // カーソルを移動
      list.setSelectedIndex(listIndex);
    }
    // For rows "ab" and "c" with length 10, the buffer gets "ab\nc\n" and the method returns 5.
    return (nRead > 0) ? nRead : -1;
  }
}

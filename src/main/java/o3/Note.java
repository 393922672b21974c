/*
 * Holds one musical event: an array of pitch numbers (one for a single tone, several for a chord,
 * none for a rest), a length and a velocity. The array is stored and returned without copying, so
 * upnote, minorNote and sevenNote change it in place, and copy gives an independent note.
 */
package o3;

/**
 * 一つの音符を表現するデータオブジェクト.
 */
public class Note {

  /*
   * int[]:
   *    音符の音程を表現する配列.
   *    和音は音程を表す数値の配列で表される, 単音はその中身が1つの場合をいう.
   *    休符は要素のない配列をもって表される.
   *
   * int:
   *    長さ.
   *
   * int:
   *    音の強さを表す.
   */
  int[] note;
  int length;
  int velocity;

  public Note(int[] note, int length, int velocity) {
    this.note = note;
    this.length = length;
    this.velocity = velocity;
  }

  public int[] getNote() {
    return note;
  }

  public int getLength() {
    return length;
  }

  public int getVelocity() {
    return velocity;
  }

  public void setVelocity(int v) {
    velocity = v;
  }

  public void addLength(int l) {
    length += l;
  }

  public void setLength(int l) {
    length = l;
  }

  public void upnote(int semitone) {
    for (int i=0; i<note.length; i++) {
      note[i] += semitone;
    }
  }

  /**
   * クローンメソッド(コピー).
   */
  public Note copy() {
    // A null array gives an empty rest of length 0 that keeps only the velocity.
    if (note==null) {
      return new Note(new int[0], 0, velocity);
    }
    int[] newnote = new int[note.length];
    for (int i=0; i<note.length; i++) {
      newnote[i] = note[i];
    }
    return new Note(newnote, length, velocity);
  }

  /** note を 短3和音 にするメソッド(Destructive) */
  public Note minorNote() {
    if (note.length == 3) {
      // Only three-note chords change: the middle pitch drops a semitone, {60, 64, 67} becoming
      // {60, 63, 67}.
      note[1]--;
    }
    return this;
  }

  /** note を 属7 にするメソッド(Destructive) */
  public Note sevenNote() {
    if (note.length == 3) {
      int[] newnote = new int[note.length+1];
      int i;
      for(i=0; i<note.length; i++)
        newnote[i] = note[i];
      // Adds a pitch ten above the first, so {60, 64, 67} becomes {60, 64, 67, 70}.
      newnote[i] = newnote[0]+10;

      note = newnote;
    }
    return this;
  }

}

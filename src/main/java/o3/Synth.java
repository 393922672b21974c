/*
 * Drives MIDI playback through one shared Java Sound sequencer. setSynth routes the sequencer
 * either to a user-selected external output device or to the built-in synthesizer with the best
 * soundbank it can load, and records any failure in canUse. Each play method builds a fresh
 * Sequence at quot ticks per quarter note, fills one track per instrument or melody object, and
 * starts the sequencer at a tempo; playWait polls until it stops. All state is static, so the
 * getSynth singleton, instList, melodyList and the sequencer are shared; init clears the lists,
 * and term closes the devices and drops the singleton.
 */
package o3;

import java.io.File;
import java.io.InputStream;
import java.util.Vector;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Track;

public class Synth {
	/**
	 * Passed as the PPQ resolution to every Sequence built here, so a tick offset of 384 lands one
	 * quarter note later.
	 */
	static final int quot = 384; // 連速分解能 4分音符
	static final int oct = quot / 2; // 1オクターブ＝4分音符の２個分
	/**
	 * play(inst, array) always uses this tempo; play(ins, mel, bpm) falls back to it when bpm is
	 * zero or negative.
	 */
	static float defaultBPM = 176.0f;
	/**
	 * Created lazily by getSynth and set back to null by term, so the next getSynth builds and
	 * wires a new instance.
	 */
	static Synth defaultSynth = null; // singleton

	static Sequencer seqr = null; // MIDI再生用のシーケンサ
	static Synthesizer synth = null; // MIDI再生用のsynthesizer
	static Sequence seq = null; // 楽譜の時間順シーケンス
	static MidiDevice mdev = null; // 選択した外部MIDI機器
	/**
	 * Starts true and is set false only when setSynth throws; checkSynth reports it to the user.
	 */
	static boolean canUse = true; // MIDI再生機能が装備されている否か

	/**
	 * Filled by the add methods and played by play(); the delAll methods replace the vector, while
	 * init clears it in place.
	 */
	static Vector<OxInstrumentCommon> instList = new Vector<OxInstrumentCommon>(); // トラックリスト 音を重ねるとき用
	static Vector<OxMelodyCommon> melodyList = new Vector<OxMelodyCommon>(); // 音符リスト 音を重ねるとき用

	static final int playWait = 0;

	/**
	 * Every construction reopens the sequencer and overwrites the static seqr and synth, so other
	 * code should go through getSynth.
	 */
	public Synth() {
		setSynth();
	}

	public static Sequencer getSequencer() {
		return seqr;
	}

	//--------------------------------------------------------------------------------------
	// method: setSynth MIDIの音源を準備
	//--------------------------------------------------------------------------------------
	public static void setSynth() {
		try {
			// Null means the editor selection is 0 or names no device present, so the internal
			// synthesizer branch below is taken.
			mdev = getMidi(); // 外部MIDIを選択していれば、mdevに設定
			if (mdev != null) {
				mdev.open();
				// The unconnected sequencer is used so its output reaches only the external
				// device's receiver.
				seqr = MidiSystem.getSequencer(false); // precise timing 開始
				seqr.open();
				seqr.getTransmitter().setReceiver(mdev.getReceiver());
			} else {
				seqr = MidiSystem.getSequencer();
				seqr.open(); // シーケンサの初期化
				synth = MidiSystem.getSynthesizer();
				synth.open();
				// Output goes to the synthesizer opened here, which is the one whose instruments
				// loadHighQualitySoundbank replaces.
				seqr.getTransmitter().setReceiver(synth.getReceiver()); // 楽譜データをシンセサイザに出力
				// Soundbanks are loaded only on this internal path; the external branch sends raw
				// MIDI events to the device.
				loadHighQualitySoundbank(); // より良い音質のSoundbankを読み込む
			}
		} catch (Exception e) {
			// Any failure while opening or wiring leaves seqr and synth holding whatever was
			// already assigned to them.
			canUse = false;
		}
	}

	/**
	 * Maps the editor's 1-based selection onto external devices, counted in getMidiDeviceInfo
	 * order with the same isExternal filter as getMIDIlist. For example, with seln 2, the loop
	 * skips non-external devices and breaks on the second device that passes the filter. A
	 * selection with no such device present gives null, so the internal synthesizer is used.
	 */
	static MidiDevice getMidi() {
		MidiDevice mdev = null;
		MidiDevice.Info[] ifs;
		int n, seln;
		ifs = MidiSystem.getMidiDeviceInfo();
		seln = UI.defaultmain.getEditorPanel().getSelectedMidi();
		try {
			if (seln == 0)
				return mdev;
			n = 0;
			for (int i = 0; i < ifs.length; i++) {
				mdev = MidiSystem.getMidiDevice(ifs[i]);
				if (isExternal(mdev)) {
					n++;
					if (n == seln) {
						break;
					}
				}
			}
			if (n != seln)
				mdev = null;
		} catch (Exception ex) {

		}
		return mdev;
	}

	/**
	 * Entry 0 is a placeholder, so a device's index in this list equals the selection number that
	 * getMidi expects. Each entry reads "name (description / vendor)".
	 */
	static Vector<String> getMIDIlist() {
		MidiDevice dev;
		MidiDevice.Info[] ifs;
		ifs = MidiSystem.getMidiDeviceInfo();
		dev = null;
		Vector<String> ml = new Vector<String>();
		ml.add("----------");
		try {
			for (int i = 0; i < ifs.length; i++) {
				dev = MidiSystem.getMidiDevice(ifs[i]);
				if (isExternal(dev)) {
					ml.add(ifs[i].getName() + " (" + ifs[i].getDescription() + " / " + ifs[i].getVendor() + ")");
				}
			}
		} catch (Exception ex) {
		}
		return ml;
	}

	/**
	 * Counts the same devices getMIDIlist lists, without the placeholder, so when both scans see
	 * the same devices the result is one less than that list's size.
	 */
	static int countMIDI() {
		MidiDevice dev;
		MidiDevice.Info[] ifs;
		int n;
		ifs = MidiSystem.getMidiDeviceInfo();
		dev = null;
		n = 0;
		try {
			for (int i = 0; i < ifs.length; i++) {
				dev = MidiSystem.getMidiDevice(ifs[i]);
				if (isExternal(dev))
					n++;
			}
		} catch (Exception ex) {
		}
		return n;
	}

	/**
	 * Accepts only plain output ports. Sequencers, synthesizers, devices that take no receivers
	 * and devices that offer any transmitters are excluded.
	 */
	static boolean isExternal(MidiDevice dev) {
		try {
			if (dev instanceof Sequencer || dev instanceof Synthesizer) {
				return false;
			}
			// getMaxReceivers reports -1 for an unlimited count, so only 0 rejects; any nonzero
			// transmitter count, including -1, marks an input or two-way port.
			if (dev.getMaxReceivers() == 0 || dev.getMaxTransmitters() != 0) {
				return false;
			}
		} catch (Exception ex) {
		}
		return true;
	}

	// --------------------------------------------------------------------------------------
	// method: getCanUse MIDI再生機能が利用可能か否かを返す
	// --------------------------------------------------------------------------------------
	public boolean getCanUse() {
		return canUse;
	}

	// --------------------------------------------------------------------------------------
	// method: play(OxObject,OxObject[]) 楽譜と音色の設定から楽譜を再生
	// --------------------------------------------------------------------------------------
	public void play(OxObject inst, OxObject[] melodyArray) {
		// Only a one-element array of one of the four handled kinds produces a track, and the
		// first matching instanceof test wins. Any other input leaves the sequence empty, and it
		// is still loaded and started.
		try {
			seq = new Sequence(Sequence.PPQ, Synth.quot); // 楽譜データの構造
			if (melodyArray.length == 1 && melodyArray[0] instanceof OxDrumMelody) {
				OxDrumMelody md = (OxDrumMelody) melodyArray[0];
				Track trk = seq.createTrack();
				OxDrumInstrument drumInst = md.getDrumInstrumentObj();
				// The program change goes into the track before the notes that setTrackMelody
				// writes on the same channel.
				drumInst.setProgram(trk);
				if (md != null) {
					md.setTrackMelody(trk, drumInst.getChannel(), drumInst.getProgram()); // 楽譜データを構成する
				}
			} else if (melodyArray.length == 1 && melodyArray[0] instanceof OxDrumInstrument) {
				OxDrumInstrument drumInst = (OxDrumInstrument) melodyArray[0];
				Track trk = seq.createTrack();
				drumInst.setProgram(trk);
				OxDrumMelody md = drumInst.getDrumMelodyObj();
				if (md != null) {
					md.setTrackMelody(trk, drumInst.getChannel(), drumInst.getProgram()); // 楽譜データを構成する
				}
			} else if (melodyArray.length == 1 && melodyArray[0] instanceof OxMelodyCommon) {
				OxMelodyCommon md = (OxMelodyCommon) melodyArray[0];
				Track trk = seq.createTrack();
				OxMelodyInstrument melodyInst = md.getInstrumentObj();
				melodyInst.setProgram(trk);
				if (md != null) {
					md.setTrackMelody(trk, melodyInst.getChannel(), melodyInst.getProgram()); // 楽譜データを構成する
				}
			} else if (melodyArray.length == 1 && melodyArray[0] instanceof OxMelodyInstrument) {
				OxMelodyInstrument melodyInst = (OxMelodyInstrument) melodyArray[0];
				Track trk = seq.createTrack();
				melodyInst.setProgram(trk);
				OxMelodyCommon md = melodyInst.getMelodyObj();
				if (md != null) {
					md.setTrackMelody(trk, melodyInst.getChannel(), melodyInst.getProgram()); // 楽譜データを構成する
				}
			}
			seqr.setSequence(seq);
			seqr.setTempoInBPM(defaultBPM); // テンポをBPMの単位で設定
			seqr.start(); // 演奏を開始
		} catch (Exception e) {
			UI.printErr(UI.getMsg("ErrorPlay")); // 音楽の再生中にエラーが発生
		}
	}

	// --------------------------------------------------------------------------------------
	// method: play() グローバル変数instListの音楽を再生
	// --------------------------------------------------------------------------------------
	public void play() {
		// Plays every registered pair with no extra melodies; the 0 tempo makes the three-argument
		// play use defaultBPM.
		play(instList, new Vector<OxMelodyCommon>(), 0.0f);
	}

	// --------------------------------------------------------------------------------------
	// method: play(Vector,Vector,float) 全トラックを異なる音色で同時に再生
	// --------------------------------------------------------------------------------------
	public void play(Vector<OxInstrumentCommon> ins, Vector<OxMelodyCommon> mel, float bpm) {
		// Adds one track per instrument, then one per melody, each filled by the object itself.
		// For example, two instruments and one melody give three tracks played together; a bpm of
		// 0 or less becomes 176.
		try {
			seq = new Sequence(Sequence.PPQ, Synth.quot);

			for (int i = 0; i < ins.size(); i++) {
				OxInstrumentCommon instObj = ins.get(i);
				Track trk = seq.createTrack();
				instObj.setTrackPlayMelody(instObj, trk);
			}

			for (int i = 0; i < mel.size(); i++) {
				OxMelodyCommon melObj = mel.get(i);
				Track trk = seq.createTrack();
				melObj.setTrackPlayMelody(melObj, trk);
			}

			if (bpm <= 0)
				bpm = defaultBPM;
			seqr.setSequence(seq);
			seqr.setTempoInBPM(bpm);
			seqr.start(); // 演奏を開始
		} catch (Exception e) {
			UI.printErr(UI.getMsg("ErrorPlay")); // 音楽の再生中にエラーが発生
		}
	}

	// --------------------------------------------------------------------------------
	// method: playWait 演奏が終了するまで待つ
	// --------------------------------------------------------------------------------
	public void playWait() {
		// Polls every 20 ms and returns at once if nothing is playing; an interrupt is ignored, so
		// waiting continues.
		while (seqr.isRunning()) {
			try {
				Thread.sleep(20L);
			} catch (Exception e) {
			}
		}
	}

	// --------------------------------------------------------------------------------
	// method: addMelodyInst 楽譜と音色のペアをグローバル変数instListに追加
	// --------------------------------------------------------------------------------
	public void addMelodyInst(OxMelodyInstrument inst) {
		instList.add(inst);
	}

	// --------------------------------------------------------------------------------
	// method: delMelodyInst ペアをグローバル変数instListから削除
	// --------------------------------------------------------------------------------
	public void delMelodyInst(OxMelodyInstrument inst) {
		// Vector.remove drops only the first equal entry, so a pair added twice stays in the list
		// once.
		instList.remove(inst);
	}

	// --------------------------------------------------------------------------------
	// method: delAllMelodyInst ペアをグローバル変数instListから全削除
	// --------------------------------------------------------------------------------
	public void delAllMelodyInst() {
		// Replaces the vector rather than clearing it, so a reference taken earlier keeps the old
		// entries; drum pairs are removed as well.
		instList = new Vector<OxInstrumentCommon>();
	}

	// --------------------------------------------------------------------------------
	// method: addDrumInst 楽譜と音色のペアをグローバル変数instListに追加
	// --------------------------------------------------------------------------------
	public void addDrumInst(OxDrumInstrument inst) {
		instList.add(inst);
	}

	// --------------------------------------------------------------------------------
	// method: delDrumInst ペアをグローバル変数instListから削除
	// --------------------------------------------------------------------------------
	public void delDrumInst(OxDrumInstrument inst) {
		instList.remove(inst);
	}

	// --------------------------------------------------------------------------------
	// method: delAllDrumInst ペアをグローバル変数instListから全削除
	// --------------------------------------------------------------------------------
	public void delAllDrumInst() {
		// Same effect as delAllMelodyInst: melody pairs go too, because both kinds share instList.
		instList = new Vector<OxInstrumentCommon>();
	}

	// --------------------------------------------------------------------------------
	// method: getQuot いま設定したい四部音符の解像度を返す
	// --------------------------------------------------------------------------------
	public static int getQuot() {
		return quot;
	}

	// --------------------------------------------------------------------------------
	// method: checkSynth MIDI再生機能が利用可能か否かを報告
	// --------------------------------------------------------------------------------
	public static void checkSynth() {
		if (!canUse)
			UI.printErr(UI.getMsg("ErrorSynthInit"));
	}

	// --------------------------------------------------------------------------------
	// method: getSynth 唯一の合成器 (singleton)
	// --------------------------------------------------------------------------------
	public static Synth getSynth() {
		// First use opens the MIDI devices through the constructor; later calls return the same
		// instance until term resets it.
		if (defaultSynth == null)
			defaultSynth = new Synth();
		return defaultSynth;
	}

	// --------------------------------------------------------------------------------
	// method: init 初期化
	// --------------------------------------------------------------------------------
	public static void init() {
		// Clears the shared lists in place, then resets channel state kept by OxInstrumentCommon
		// and OxMelody; the sequencer stays open.
		instList.clear();
		melodyList.clear();
		OxInstrumentCommon.clearChannel();
		OxMelody.init();
	}

	// --------------------------------------------------------------------------------------
	// method: term 終了化
	// --------------------------------------------------------------------------------------
	public static void term() {
		// Closes the transmitter before the sequencer and the receiver before the synthesizer,
		// then the external device; a failure skips the remaining closes silently.
		try {
			if (seqr != null) {
				seqr.getTransmitter().close(); // 再生終了後に仲介線を閉じる
				seqr.close(); // シーケンサを閉じる
			}
			if (synth != null) {
				synth.getReceiver().close(); // 受信線を閉じる
				synth.close(); // シンセサイザを閉じる
			}
			if (mdev != null)
				mdev.close(); // 外部MIDI機器を閉じる
		} catch (Exception e) {
		}
		// The singleton is dropped even when closing failed, so the next getSynth rebuilds it.
		defaultSynth = null;
	}

	// --------------------------------------------------------------------------------------
	// method: loadHighQualitySoundbank より良い音質のSoundbankを読み込む
	// --------------------------------------------------------------------------------------
	private static void loadHighQualitySoundbank() {
		// Tries soundbanks in falling order of preference, and soundbankLoaded carries success
		// from one stage to the next. The stages are the listed files, then a resource inside the
		// jar, then an external file, and finally the synthesizer's default bank. An exception
		// while unloading jumps straight to that final step.
		boolean soundbankLoaded = false;

		try {
			// 既存のsoundbankをアンロード
			if (synth.getDefaultSoundbank() != null) {
				// The default bank is unloaded first; the last step reloads it if nothing else
				// loads, so the synthesizer is not left without instruments.
				synth.unloadAllInstruments(synth.getDefaultSoundbank());
			}

			// 優先順位順に高品質soundbankを探して読み込む
			String[] soundbankPaths = {
					"lib/FluidR3_GM.sf2",
					"lib/32MbGMStereo.sf2",
					"lib/GeneralUser_GS_1.471.sf2"
			};

			// Relative paths resolve against the working directory; a file that exists but fails
			// to load moves the loop on to the next path.
			for (String path : soundbankPaths) {
				try {
					File sf2File = new File(path);
					if (sf2File.exists()) {
						Soundbank soundbank = MidiSystem.getSoundbank(sf2File);
						synth.loadAllInstruments(soundbank);
						soundbankLoaded = true;
						if (UI.debug) {
							UI.printErr("High-quality soundbank loaded: " + path);
						}
						break;
					}
				} catch (Exception e) {
					// 次のファイルを試す
					continue;
				}
			}

			// 高品質soundbankが見つからない場合、埋め込みの軽量版を試す
			if (!soundbankLoaded) {
				// JARファイル内の埋め込みsoundbankを読み込む
				try (InputStream embeddedSoundbank = UI.class.getResourceAsStream("/lib/soundbank.gm")) {
					if (embeddedSoundbank != null) {
						Soundbank soundbank = MidiSystem.getSoundbank(embeddedSoundbank);
						synth.loadAllInstruments(soundbank);
						soundbankLoaded = true;
						if (UI.debug) {
							UI.printErr("Embedded soundbank loaded: /lib/soundbank.gm");
						}
					}
				} catch (Exception e) {
					// 埋め込みがない場合は次へ
				}
			}

			// 最後の手段: 外部soundbank.gmを読み込む
			if (!soundbankLoaded) {
				try {
					File defaultSoundbank = new File("lib/soundbank.gm");
					if (defaultSoundbank.exists()) {
						Soundbank soundbank = MidiSystem.getSoundbank(defaultSoundbank);
						synth.loadAllInstruments(soundbank);
						soundbankLoaded = true;
						if (UI.debug) {
							UI.printErr("External soundbank loaded: lib/soundbank.gm");
						}
					}
				} catch (Exception e) {
					// デフォルトにフォールバック
				}
			}

		} catch (Exception e) {
			// soundbank読み込みエラーの場合はデフォルトのsoundbankを使用
		}

		// soundbankが読み込まれなかった場合、デフォルトのsoundbankを明示的に読み込む
		try {
			// Reached when every stage failed, including when the unload step threw before any
			// file was tried.
			if (!soundbankLoaded && synth.getDefaultSoundbank() != null) {
				synth.loadAllInstruments(synth.getDefaultSoundbank());
				if (UI.debug) {
					UI.printErr(
							"Warning: Using default low-quality soundbank. Consider installing a high-quality soundbank.");
				}
			}
		} catch (Exception e) {
			// 何も音源が読み込めない場合は警告
			if (UI.debug) {
				UI.printErr("Error: No soundbank could be loaded. MIDI playback may not work properly.");
			}
		}
	}
}

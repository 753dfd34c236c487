/*
 * Builds a Swing window for adding XML files to an index and running keyword or XPath queries
 * against an XMLSearch object, with settings taken from the command line. main creates the frame,
 * and its constructor parses the arguments into option fields, builds the XMLSearch object from
 * them, then puts together the menus, toolbar, a three-tab panel and an output area. Each
 * component comes from a lazy getter that caches it in a field. initConnections registers one
 * shared listener on the buttons and menu items, which routes each event through a small wrapper
 * that prints any Throwable before the handler's work can stop the event thread. The handlers read
 * the cached text fields and pass their text to XMLSearch, and println and status write into the
 * output area and status bar.
 */
package com.ibm.hrl.juru.xmlsearch.utils;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.xmlsearch.Constants;
import com.ibm.hrl.juru.xmlsearch.Log;
import com.ibm.hrl.utils.Debug;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * Each ivj field holds one component and stays null until its getter first runs. Code that reads
 * such a field directly instead of calling its getter, as clear, println and the query handlers
 * do, depends on initialize having built the component first.
 */
public class SimpleGui extends JFrame implements Constants , Log {

	private static final long serialVersionUID = 9012418290306562815L;
	private javax.swing.JButton ivjJButton6 = null;
	private javax.swing.JButton ivjJButton7 = null;
	private javax.swing.JMenuItem ivjJMenuItem2 = null;
	/**
	 * Starting folder for both file choosers. Only a successful index selection changes it,
	 * setting it to the folder the chooser was showing, so the next Browse dialog opens there too.
	 */
	private String lastIndexDir = ".";
	/**
	 * Stays null if argument parsing fails or the XMLSearch constructor throws. Every handler that
	 * uses it then throws, and its wrapper prints the error.
	 */
	private XMLSearch xmls = null;
	/**
	 * Kept as text, not numbers, because they go straight into and out of text fields. They seed
	 * the property dialog's fields when those fields are first built, and the Ok button overwrites
	 * them with whatever was typed.
	 */
	private String downstreamTags = "2";
	private String upstreamTags = "3";
	/**
	 * Passed unchanged as the result limit of every keyword and XPath query. Only the Ok button in
	 * the properties window replaces it, so edits made in that window count only after Ok.
	 */
	private String nResults = "100";
	private javax.swing.JMenuItem ivjAbout_BoxMenuItem = null;
	private javax.swing.JButton ivjCopyButton = null;
	private javax.swing.JButton ivjCutButton = null;
	private javax.swing.JMenu ivjEditMenu = null;
	/**
	 * One listener instance serves every registered component; it works out which one fired by
	 * comparing the event source with the cached getters.
	 */
	IvjEventHandler ivjEventHandler = new IvjEventHandler();
	private javax.swing.JMenuItem ivjExitMenuItem = null;
	private javax.swing.JMenu ivjFileMenu = null;
	private javax.swing.JMenu ivjHelpMenu = null;
	private javax.swing.JPanel ivjJFrameContentPane = null;
	private javax.swing.JSeparator ivjJSeparator1 = null;
	private javax.swing.JSeparator ivjJSeparator2 = null;
	private javax.swing.JSeparator ivjJSeparator3 = null;
	private javax.swing.JButton ivjPasteButton = null;
	private javax.swing.JMenuBar ivjSimpleGuiJMenuBar = null;
	private javax.swing.JPanel ivjSimpleGuiPane = null;
	private javax.swing.JMenuItem ivjStatusbarMenuItem = null;
	private javax.swing.JPanel ivjStatusBarPane = null;
	private javax.swing.JLabel ivjStatusMsg1 = null;
	private javax.swing.JLabel ivjStatusMsg2 = null;
	private javax.swing.JMenuItem ivjToolbarMenuItem = null;
	private javax.swing.JToolBar ivjToolBarPane = null;
	private javax.swing.JMenu ivjViewMenu = null;
	private javax.swing.JTextField ivjfileName = null;
	private javax.swing.JButton ivjJButton1 = null;
	private javax.swing.JButton ivjJButton2 = null;
	private javax.swing.JLabel ivjJLabel1 = null;
	private javax.swing.JLabel ivjJLabel2 = null;
	private javax.swing.JTextArea ivjoutput = null;
	private javax.swing.JScrollPane ivjJScrollPane1 = null;
	private javax.swing.JLabel ivjJLabel3 = null;
	private javax.swing.JTextField ivjindexTags = null;
	private javax.swing.JTextField ivjdownstream = null;
	private javax.swing.JButton ivjJButton3 = null;
	private javax.swing.JButton ivjJButton4 = null;
	private javax.swing.JLabel ivjJLabel4 = null;
	private javax.swing.JLabel ivjJLabel5 = null;
	private javax.swing.JMenuItem ivjJMenuItem1 = null;
	private javax.swing.JSeparator ivjJSeparator4 = null;
	private javax.swing.JPanel ivjqueryProperties = null;
	private javax.swing.JTextField ivjupstream = null;
	private javax.swing.JFrame ivjJFrame1 = null;
	private javax.swing.JPanel ivjJFrameContentPane1 = null;
	private javax.swing.JTabbedPane ivjJTabbedPane1 = null;
	private javax.swing.JPanel ivjIndex = null;
	private javax.swing.JPanel ivjQuery = null;
	private javax.swing.JPanel ivjXpathQuery = null;
	private javax.swing.JTextField ivjqueryText = null;
	private javax.swing.JTextField ivjXpathQueryText = null;
	private javax.swing.JTextField ivjqueryTE = null;
	private javax.swing.JButton ivjJButton5 = null;
	private javax.swing.JFrame ivjJFrame2 = null;
	private javax.swing.JPanel ivjJFrameContentPane2 = null;
	private javax.swing.JLabel ivjJLabel6 = null;
	private javax.swing.JLabel ivjJLabel7 = null;
	private javax.swing.JLabel ivjJLabel8 = null;
	private javax.swing.JLabel ivjJLabel9 = null;
	private javax.swing.JLabel ivjJLabel10 = null;

	/**
	 * The getters it calls return the same instances that initConnections registered, because each
	 * is cached after the first build, so the identity checks match. The checks are separate ifs,
	 * so every comparison runs, but a source equals at most one component. Components that were
	 * never registered, such as the toolbar buttons, never reach it.
	 */
	class IvjEventHandler implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			if (e.getSource() == SimpleGui.this.getExitMenuItem())
				connEtoM1(e);
			if (e.getSource() == SimpleGui.this.getToolbarMenuItem())
				connEtoC1(e);
			if (e.getSource() == SimpleGui.this.getStatusbarMenuItem())
				connEtoC2(e);
			if (e.getSource() == SimpleGui.this.getJButton1())
				connEtoC3(e);
			if (e.getSource() == SimpleGui.this.getJButton2())
				connEtoC4(e);
			if (e.getSource() == SimpleGui.this.getJButton7())
				connEtoC7(e);
			if (e.getSource() == SimpleGui.this.getJButton3())
				connEtoC5(e);
			if (e.getSource() == SimpleGui.this.getJButton4())
				connEtoC6(e);
			if (e.getSource() == SimpleGui.this.getJMenuItem1())
				connEtoM2(e);
			if (e.getSource() == SimpleGui.this.getAbout_BoxMenuItem())
				connEtoM3(e);
			if (e.getSource() == SimpleGui.this.getJButton5())
				connEtoM4(e);
			if (e.getSource() == SimpleGui.this.getJMenuItem2())
				connEtoC8(e);
			if (e.getSource() == SimpleGui.this.getJButton6())
				connEtoC9(e);
		};
	};
/**
 * Defaults for the command-line options. getArgs overwrites them, and initialize reads them only
 * once, to build the XMLSearch object; changing them later has no effect on the open search
 * object.
 */
String indexName = "";
boolean isDistributed = false;
boolean multyThreadedQuery = false;
boolean filterStopWords = true;
boolean doStem = true;
boolean extractOriginalWords = false;
String stopWordsFile = "D:/stp_wrds.lst";
String metaDataFile = null;
private javax.swing.JTextField ivjnResultsField = null;
	/**
	 * Everything happens inside initialize, including argument parsing. A bad command line leaves
	 * a frame with no menu bar or content, which main still packs and shows.
	 */
	public SimpleGui(String[] args ) {
		super();
		initialize(args);
	}
	/**
	 * Empties the output area before each add or query, so the area only ever shows the output of
	 * the latest action.
	 */
	public void clear() {
		ivjoutput.setText("");
	}
	/**
	 * The connEto wrappers all follow one pattern: call one handler and catch Throwable. A failure
	 * such as a null xmls or a runtime error inside XMLSearch is printed to standard error, and
	 * the window stays usable.
	 */
	private void connEtoC1(ActionEvent arg1) {
		try {
			this.viewToolBar();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoC2(ActionEvent arg1) {
		try {
			this.viewStatusBar();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoC3(ActionEvent arg1) {
		try {
			this.jButton1_ActionPerformed(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoC4(ActionEvent arg1) {
		try {
			this.jButton2_ActionPerformed(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoC7(ActionEvent arg1) {
		try {
			this.jButton7_ActionPerformed(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoC5(ActionEvent arg1) {
		try {
			this.jButton3_ActionPerformed(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoC6(ActionEvent arg1) {
		try {
			this.jButton4_ActionPerformed(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoC8(ActionEvent arg1) {
		try {
			this.jMenuItem2_ActionPerformed(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoC9(ActionEvent arg1) {
		try {
			this.jButton6_ActionPerformed(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	/**
	 * Disposing the main frame fires windowClosed, and the listener added in main turns that into
	 * System.exit(0), so Exit ends the program.
	 */
	private void connEtoM1(ActionEvent arg1) {
		try {
			this.dispose();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	/**
	 * Shows the cached properties window. Cancel only disposes it, so the same text fields come
	 * back with whatever was last typed, even if that was never applied with Ok.
	 */
	private void connEtoM2(ActionEvent arg1) {
		try {
			getJFrame1().show();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	/**
	 * Opens the about window; its Ok button, routed through connEtoM4, disposes it again.
	 */
	private void connEtoM3(ActionEvent arg1) {
		try {
			getJFrame2().show();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private void connEtoM4(ActionEvent arg1) {
		try {
			getJFrame2().dispose();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	private javax.swing.JMenuItem getAbout_BoxMenuItem() {
		// Each getter builds its component on the first call and caches it. A failure inside the
		// try goes to handleException, which prints it, so the field may stay null or be only partly
		// configured. A null field is built again on the next call.
		if (ivjAbout_BoxMenuItem == null) {
			try {
				ivjAbout_BoxMenuItem = new javax.swing.JMenuItem();
				ivjAbout_BoxMenuItem.setName("About_BoxMenuItem");
				ivjAbout_BoxMenuItem.setText("About JuruXML");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjAbout_BoxMenuItem;
	}
	private javax.swing.JButton getCopyButton() {
		if (ivjCopyButton == null) {
			try {
				ivjCopyButton = new javax.swing.JButton();
				ivjCopyButton.setName("CopyButton");
				ivjCopyButton.setIcon(new javax.swing.ImageIcon(getClass()
						.getResource("/copy.gif")));
				ivjCopyButton.setText("");
				ivjCopyButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
				ivjCopyButton
						.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
				ivjCopyButton
						.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjCopyButton;
	}
	private javax.swing.JButton getCutButton() {
		if (ivjCutButton == null) {
			try {
				ivjCutButton = new javax.swing.JButton();
				ivjCutButton.setName("CutButton");
				ivjCutButton.setIcon(new javax.swing.ImageIcon(getClass()
						.getResource("/cut.gif")));
				ivjCutButton.setText("");
				ivjCutButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
				ivjCutButton
						.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
				ivjCutButton
						.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjCutButton;
	}
	/**
	 * The field text is copied from downstreamTags only once, when the field is built. Later
	 * changes to downstreamTags do not refresh the field.
	 */
	private javax.swing.JTextField getdownstream() {
		if (ivjdownstream == null) {
			try {
				ivjdownstream = new javax.swing.JTextField();
				ivjdownstream.setName("downstream");
				// The panels use a null layout, so these bounds are absolute pixel positions
				// within the parent panel.
				ivjdownstream.setBounds(172, 76, 39, 20);
				ivjdownstream.setText(downstreamTags);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjdownstream;
	}
	/**
	 * The Edit menu shows the query-properties item between separators; its action comes from the
	 * shared listener, not from the menu.
	 */
	private javax.swing.JMenu getEditMenu() {
		if (ivjEditMenu == null) {
			try {
				ivjEditMenu = new javax.swing.JMenu();
				ivjEditMenu.setName("EditMenu");
				ivjEditMenu.setText("Edit");
				ivjEditMenu.add(getJSeparator2());
				ivjEditMenu.add(getJSeparator4());
				ivjEditMenu.add(getJMenuItem1());
				ivjEditMenu.add(getJSeparator3());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjEditMenu;
	}
	private javax.swing.JMenuItem getExitMenuItem() {
		if (ivjExitMenuItem == null) {
			try {
				ivjExitMenuItem = new javax.swing.JMenuItem();
				ivjExitMenuItem.setName("ExitMenuItem");
				ivjExitMenuItem.setText("Exit");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjExitMenuItem;
	}
	private javax.swing.JMenu getFileMenu() {
		if (ivjFileMenu == null) {
			try {
				ivjFileMenu = new javax.swing.JMenu();
				ivjFileMenu.setName("FileMenu");
				ivjFileMenu.setText("File");
				ivjFileMenu.add(getJMenuItem2());
				ivjFileMenu.add(getJSeparator1());
				ivjFileMenu.add(getExitMenuItem());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjFileMenu;
	}
	/**
	 * Return the fileName property value.
	 * 
	 * @return javax.swing.JTextField
	 */
	public javax.swing.JTextField getfileName() {
		// Shares the ivjfileName field with getFileName, so whichever getter runs first creates
		// the text field and both return that same instance afterwards.
		if (ivjfileName == null) {
			try {
				ivjfileName = new javax.swing.JTextField();
				ivjfileName.setName("fileName");
				ivjfileName.setBounds(86, 18, 305, 22);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjfileName;
	}
	/**
	 * Return the fileName property value.
	 * 
	 * @return javax.swing.JTextField
	 */
	public javax.swing.JTextField getFileName() {
		// Same body and cached field as getfileName: the field-name panel code calls the lowercase
		// version and the add-file handler calls this one, and both get one component.
		if (ivjfileName == null) {
			try {
				ivjfileName = new javax.swing.JTextField();
				ivjfileName.setName("fileName");
				ivjfileName.setBounds(86, 18, 305, 22);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjfileName;
	}
	private javax.swing.JMenu getHelpMenu() {
		if (ivjHelpMenu == null) {
			try {
				ivjHelpMenu = new javax.swing.JMenu();
				ivjHelpMenu.setName("HelpMenu");
				ivjHelpMenu.setText("Help");
				ivjHelpMenu.add(getAbout_BoxMenuItem());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjHelpMenu;
	}
	/**
	 * The Index tab holds the file path field, the Browse and Add buttons and the tag field that
	 * Add sends with the file.
	 */
	private javax.swing.JPanel getIndex() {
		if (ivjIndex == null) {
			try {
				ivjIndex = new javax.swing.JPanel();
				ivjIndex.setName("Index");
				ivjIndex.setLayout(null);
				// The getIndex call inside its own builder does not recurse further, because
				// ivjIndex is assigned above and the nested call returns it at once. The name
				// passed as a constraint is ignored, since the panel has no layout manager.
				getIndex().add(getfileName(), getfileName().getName());
				getIndex().add(getJButton1(), getJButton1().getName());
				getIndex().add(getindexTags(), getindexTags().getName());
				getIndex().add(getJLabel1(), getJLabel1().getName());
				getIndex().add(getJLabel3(), getJLabel3().getName());
				getIndex().add(getJButton6(), getJButton6().getName());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjIndex;
	}
	/**
	 * Return the indexTags property value.
	 * 
	 * @return javax.swing.JTextField
	 */
	private javax.swing.JTextField getindexTags() {
		// Shares ivjindexTags with getIndexTags, so the panel and the Add handler use the same
		// text field.
		if (ivjindexTags == null) {
			try {
				ivjindexTags = new javax.swing.JTextField();
				ivjindexTags.setName("indexTags");
				ivjindexTags.setBounds(87, 46, 303, 20);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjindexTags;
	}
	/**
	 * Return the IndexTags property value.
	 * 
	 * @return javax.swing.JTextField
	 */
	private javax.swing.JTextField getIndexTags() {
		if (ivjindexTags == null) {
			try {
				ivjindexTags = new javax.swing.JTextField();
				ivjindexTags.setName("indexTags");
				ivjindexTags.setBounds(87, 46, 303, 20);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjindexTags;
	}
	/**
	 * Return the JButton1 property value.
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJButton1() {
		if (ivjJButton1 == null) {
			try {
				ivjJButton1 = new javax.swing.JButton();
				ivjJButton1.setName("JButton1");
				ivjJButton1.setText("Add");
				ivjJButton1.setBounds(394, 45, 91, 22);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJButton1;
	}
	/**
	 * Return the JButton2 property value.
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJButton2() {
		if (ivjJButton2 == null) {
			try {
				ivjJButton2 = new javax.swing.JButton();
				ivjJButton2.setName("JButton2");
				ivjJButton2.setText("Submit");
				ivjJButton2.setBounds(395, 29, 85, 21);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJButton2;
	}
	/**
	 * Return the JButton3 property value.
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJButton3() {
		if (ivjJButton3 == null) {
			try {
				ivjJButton3 = new javax.swing.JButton();
				ivjJButton3.setName("JButton3");
				ivjJButton3.setText("Ok");
				ivjJButton3.setBounds(39, 108, 65, 25);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJButton3;
	}
	/**
	 * Return the JButton4 property value.
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJButton4() {
		if (ivjJButton4 == null) {
			try {
				ivjJButton4 = new javax.swing.JButton();
				ivjJButton4.setName("JButton4");
				ivjJButton4.setText("Cancel");
				ivjJButton4.setBounds(116, 108, 85, 25);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJButton4;
	}
	/**
	 * Return the JButton5 property value.
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJButton5() {
		if (ivjJButton5 == null) {
			try {
				ivjJButton5 = new javax.swing.JButton();
				ivjJButton5.setName("JButton5");
				ivjJButton5.setText("Ok");
				ivjJButton5.setBounds(92, 99, 85, 25);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJButton5;
	}
	/**
	 * Return the JButton6 property value.
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJButton6() {
		if (ivjJButton6 == null) {
			try {
				ivjJButton6 = new javax.swing.JButton();
				ivjJButton6.setName("JButton6");
				ivjJButton6.setText("Browse ...");
				ivjJButton6.setBounds(394, 18, 91, 24);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJButton6;
	}
	/**
	 * Return the JButton7 property value.
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJButton7() {
		if (ivjJButton7 == null) {
			try {
				ivjJButton7 = new javax.swing.JButton();
				ivjJButton7.setName("JButton7");
				ivjJButton7.setText("Submit");
				ivjJButton7.setBounds(395, 18, 85, 22);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJButton7;
	}
	/**
	 * The properties window is built once and reused; disposing it frees its native resources but
	 * keeps the frame and its fields for the next show.
	 */
	private javax.swing.JFrame getJFrame1() {
		if (ivjJFrame1 == null) {
			try {
				ivjJFrame1 = new javax.swing.JFrame();
				ivjJFrame1.setName("JFrame1");
				ivjJFrame1
						.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
				// setSize below overrides only the size. The window opens at position 284, 397 but
				// is 247 by 180 pixels rather than 247 by 159.
				ivjJFrame1.setBounds(284, 397, 247, 159);
				ivjJFrame1.setTitle("Query properties");
				getJFrame1().setContentPane(getJFrameContentPane1());
				ivjJFrame1.setSize(247, 180);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJFrame1;
	}
	private javax.swing.JFrame getJFrame2() {
		if (ivjJFrame2 == null) {
			try {
				ivjJFrame2 = new javax.swing.JFrame();
				ivjJFrame2.setName("JFrame2");
				ivjJFrame2
						.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
				ivjJFrame2.setBounds(574, 340, 263, 157);
				ivjJFrame2.setTitle("About JuruXML");
				getJFrame2().setContentPane(getJFrameContentPane2());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJFrame2;
	}
	/**
	 * The main content pane uses BorderLayout: the toolbar goes north, the status bar south and
	 * the tabbed panel with the output area in the center. The two toggles in the View menu hide
	 * or show the outer two.
	 */
	private javax.swing.JPanel getJFrameContentPane() {
		if (ivjJFrameContentPane == null) {
			try {
				ivjJFrameContentPane = new javax.swing.JPanel();
				ivjJFrameContentPane.setName("JFrameContentPane");
				ivjJFrameContentPane.setLayout(new java.awt.BorderLayout());
				getJFrameContentPane().add(getToolBarPane(),
						java.awt.BorderLayout.NORTH);
				getJFrameContentPane().add(getStatusBarPane(),
						java.awt.BorderLayout.SOUTH);
				getJFrameContentPane().add(getSimpleGuiPane(),
						java.awt.BorderLayout.CENTER);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJFrameContentPane;
	}
	/**
	 * Holds only the properties panel, which places the level fields, the result-limit field and
	 * the Ok and Cancel buttons at fixed positions.
	 */
	private javax.swing.JPanel getJFrameContentPane1() {
		if (ivjJFrameContentPane1 == null) {
			try {
				ivjJFrameContentPane1 = new javax.swing.JPanel();
				ivjJFrameContentPane1.setName("JFrameContentPane1");
				ivjJFrameContentPane1.setLayout(null);
				getJFrameContentPane1().add(getqueryProperties(),
						getqueryProperties().getName());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJFrameContentPane1;
	}
	private javax.swing.JPanel getJFrameContentPane2() {
		if (ivjJFrameContentPane2 == null) {
			try {
				ivjJFrameContentPane2 = new javax.swing.JPanel();
				ivjJFrameContentPane2.setName("JFrameContentPane2");
				ivjJFrameContentPane2.setLayout(null);
				getJFrameContentPane2().add(getJLabel6(),
						getJLabel6().getName());
				getJFrameContentPane2().add(getJLabel7(),
						getJLabel7().getName());
				getJFrameContentPane2().add(getJButton5(),
						getJButton5().getName());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJFrameContentPane2;
	}
	/**
	 * Return the JLabel1 property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel1() {
		if (ivjJLabel1 == null) {
			try {
				ivjJLabel1 = new javax.swing.JLabel();
				ivjJLabel1.setName("JLabel1");
				ivjJLabel1.setText("Add file:");
				ivjJLabel1.setBounds(5, 18, 72, 14);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabel1;
	}
	/**
	 * Return the JLabel2 property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel2() {
		if (ivjJLabel2 == null) {
			try {
				ivjJLabel2 = new javax.swing.JLabel();
				ivjJLabel2.setName("JLabel2");
				ivjJLabel2.setText("Query:");
				ivjJLabel2.setBounds(8, 18, 64, 21);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabel2;
	}
	/**
	 * Return the JLabel3 property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel3() {
		if (ivjJLabel3 == null) {
			try {
				ivjJLabel3 = new javax.swing.JLabel();
				ivjJLabel3.setName("JLabel3");
				ivjJLabel3.setText("Main Tags:");
				ivjJLabel3.setBounds(7, 48, 63, 14);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabel3;
	}
	/**
	 * Return the JLabel4 property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel4() {
		if (ivjJLabel4 == null) {
			try {
				ivjJLabel4 = new javax.swing.JLabel();
				ivjJLabel4.setName("JLabel4");
				ivjJLabel4.setText("Display Descendant levels:");
				ivjJLabel4.setBounds(10, 76, 159, 22);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabel4;
	}
	/**
	 * Return the JLabel5 property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel5() {
		if (ivjJLabel5 == null) {
			try {
				ivjJLabel5 = new javax.swing.JLabel();
				ivjJLabel5.setName("JLabel5");
				ivjJLabel5.setText("Display Anchestor levels:");
				ivjJLabel5.setBounds(11, 52, 150, 14);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabel5;
	}
	private javax.swing.JLabel getJLabel6() {
		if (ivjJLabel6 == null) {
			try {
				ivjJLabel6 = new javax.swing.JLabel();
				ivjJLabel6.setName("JLabel6");
				// The placeholder text set here is replaced two lines below, so the label shows
				// only the second text.
				ivjJLabel6.setText("JLabel6");
				ivjJLabel6.setBounds(21, 22, 215, 22);
				ivjJLabel6.setText("JuruXML");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabel6;
	}
	/**
	 * Return the JLabel7 property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel7() {
		if (ivjJLabel7 == null) {
			try {
				ivjJLabel7 = new javax.swing.JLabel();
				ivjJLabel7.setName("JLabel7");
				ivjJLabel7.setText("JLabel7");
				ivjJLabel7.setBounds(22, 52, 215, 24);
				ivjJLabel7.setText("Version 4.1.0 .Build date: 18-Jan-2004");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabel7;
	}
	/**
	 * Return the JLabel8 property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel8() {
		if (ivjJLabel8 == null) {
			try {
				ivjJLabel8 = new javax.swing.JLabel();
				ivjJLabel8.setName("JLabel8");
				ivjJLabel8.setText("Max number of Results:");
				ivjJLabel8.setBounds(12, 21, 146, 20);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabel8;
	}
	/**
	 * Return the JLabel9 property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel9() {
		if (ivjJLabel9 == null) {
			try {
				ivjJLabel9 = new javax.swing.JLabel();
				ivjJLabel9.setName("JLabel9");
				ivjJLabel9.setText("Targets:");
				ivjJLabel9.setBounds(8, 48, 64, 21);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabel9;
	}
	/**
	 * Return the JLabel10 property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel10() {
		if (ivjJLabel10 == null) {
			try {
				ivjJLabel10 = new javax.swing.JLabel();
				ivjJLabel10.setName("JLabel10");
				ivjJLabel10.setText("Query:");
				ivjJLabel10.setBounds(8, 18, 64, 21);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabel10;
	}
	private javax.swing.JMenuItem getJMenuItem1() {
		if (ivjJMenuItem1 == null) {
			try {
				ivjJMenuItem1 = new javax.swing.JMenuItem();
				ivjJMenuItem1.setName("JMenuItem1");
				ivjJMenuItem1.setText("Query properties...");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJMenuItem1;
	}
	/**
	 * Return the JMenuItem2 property value.
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private javax.swing.JMenuItem getJMenuItem2() {
		if (ivjJMenuItem2 == null) {
			try {
				ivjJMenuItem2 = new javax.swing.JMenuItem();
				ivjJMenuItem2.setName("JMenuItem2");
				ivjJMenuItem2.setText("Select Index...");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJMenuItem2;
	}
	/**
	 * Return the JScrollPane1 property value.
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private javax.swing.JScrollPane getJScrollPane1() {
		// The output text area becomes the scroll pane's view, so output that does not fit in the
		// 495 by 168 pixel area can be scrolled.
		if (ivjJScrollPane1 == null) {
			try {
				ivjJScrollPane1 = new javax.swing.JScrollPane();
				ivjJScrollPane1.setName("JScrollPane1");
				ivjJScrollPane1.setBounds(10, 113, 495, 168);
				getJScrollPane1().setViewportView(getoutput());
				ivjJScrollPane1.setViewportView(getoutput());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJScrollPane1;
	}
	private javax.swing.JSeparator getJSeparator1() {
		if (ivjJSeparator1 == null) {
			try {
				ivjJSeparator1 = new javax.swing.JSeparator();
				ivjJSeparator1.setName("JSeparator1");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJSeparator1;
	}
	private javax.swing.JSeparator getJSeparator2() {
		if (ivjJSeparator2 == null) {
			try {
				ivjJSeparator2 = new javax.swing.JSeparator();
				ivjJSeparator2.setName("JSeparator2");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJSeparator2;
	}
	private javax.swing.JSeparator getJSeparator3() {
		if (ivjJSeparator3 == null) {
			try {
				ivjJSeparator3 = new javax.swing.JSeparator();
				ivjJSeparator3.setName("JSeparator3");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJSeparator3;
	}
	private javax.swing.JSeparator getJSeparator4() {
		if (ivjJSeparator4 == null) {
			try {
				ivjJSeparator4 = new javax.swing.JSeparator();
				ivjJSeparator4.setName("JSeparator4");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJSeparator4;
	}
	/**
	 * Return the JTabbedPane1 property value.
	 * 
	 * @return javax.swing.JTabbedPane
	 */
	private javax.swing.JTabbedPane getJTabbedPane1() {
		// Tab order is fixed by the insert indexes: Index at 0, Query at 1 and XpathQuery at 2.
		// The tab strip and its panels share the 500 by 107 pixel area above the output.
		if (ivjJTabbedPane1 == null) {
			try {
				ivjJTabbedPane1 = new javax.swing.JTabbedPane();
				ivjJTabbedPane1.setName("JTabbedPane1");
				ivjJTabbedPane1.setBounds(9, 3, 500, 107);
				ivjJTabbedPane1.insertTab("Index", null, getIndex(), null, 0);
				ivjJTabbedPane1.insertTab("Query", null, getQuery(), null, 1);
				ivjJTabbedPane1.insertTab("XpathQuery", null, getXpathQuery(),
						null, 2);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJTabbedPane1;
	}
	/**
	 * Return the nResultsField property value.
	 * 
	 * @return javax.swing.JTextField
	 */
	private javax.swing.JTextField getnResultsField() {
		// Starts with the current nResults text, "100" by default. jButton3_ActionPerformed copies
		// its text back unparsed, so non-numeric input reaches XMLSearch as typed.
		if (ivjnResultsField == null) {
			try {
				ivjnResultsField = new javax.swing.JTextField();
				ivjnResultsField.setName("nResultsField");
				ivjnResultsField.setBounds(171, 22, 40, 21);
				ivjnResultsField.setText(nResults);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjnResultsField;
	}
	/**
	 * Return the output property value.
	 * 
	 * @return javax.swing.JTextArea
	 */
	private javax.swing.JTextArea getoutput() {
		// Read-only, so only println and clear change its contents.
		if (ivjoutput == null) {
			try {
				ivjoutput = new javax.swing.JTextArea();
				ivjoutput.setName("output");
				ivjoutput.setBackground(java.awt.Color.white);
				ivjoutput.setBounds(0, 0, 493, 145);
				ivjoutput.setEditable(false);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjoutput;
	}
	private javax.swing.JButton getPasteButton() {
		if (ivjPasteButton == null) {
			try {
				ivjPasteButton = new javax.swing.JButton();
				ivjPasteButton.setName("PasteButton");
				ivjPasteButton.setIcon(new javax.swing.ImageIcon(getClass()
						.getResource("/paste.gif")));
				ivjPasteButton.setText("");
				ivjPasteButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
				ivjPasteButton
						.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
				ivjPasteButton
						.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjPasteButton;
	}
	/**
	 * Return the Query property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getQuery() {
		if (ivjQuery == null) {
			try {
				ivjQuery = new javax.swing.JPanel();
				ivjQuery.setName("Query");
				ivjQuery.setLayout(null);
				getQuery().add(getJButton2(), getJButton2().getName());
				getQuery().add(getJLabel2(), getJLabel2().getName());
				getQuery().add(getqueryText(), getqueryText().getName());
				getQuery().add(getJLabel9(), getJLabel9().getName());
				getQuery().add(getqueryTE(), getqueryTE().getName());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjQuery;
	}
	/**
	 * Return the XpathQuery property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getXpathQuery() {
		if (ivjXpathQuery == null) {
			try {
				ivjXpathQuery = new javax.swing.JPanel();
				ivjXpathQuery.setName("XpathQuery");
				ivjXpathQuery.setLayout(null);
				getXpathQuery().add(getJButton7(), getJButton7().getName());
				getXpathQuery().add(getJLabel10(), getJLabel10().getName());
				getXpathQuery().add(getXpathQueryText(),
						getXpathQueryText().getName());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjXpathQuery;
	}
	private javax.swing.JPanel getqueryProperties() {
		if (ivjqueryProperties == null) {
			try {
				ivjqueryProperties = new javax.swing.JPanel();
				ivjqueryProperties.setName("queryProperties");
				ivjqueryProperties.setLayout(null);
				ivjqueryProperties.setBounds(1, 1, 241, 159);
				getqueryProperties().add(getJLabel4(), getJLabel4().getName());
				getqueryProperties().add(getdownstream(),
						getdownstream().getName());
				getqueryProperties().add(getJLabel5(), getJLabel5().getName());
				getqueryProperties().add(getupstream(),
						getupstream().getName());
				getqueryProperties().add(getJButton3(),
						getJButton3().getName());
				getqueryProperties().add(getJButton4(),
						getJButton4().getName());
				getqueryProperties().add(getJLabel8(), getJLabel8().getName());
				getqueryProperties().add(getnResultsField(),
						getnResultsField().getName());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjqueryProperties;
	}
	/**
	 * Return the queryTE property value.
	 * 
	 * @return javax.swing.JTextField
	 */
	private javax.swing.JTextField getqueryTE() {
		if (ivjqueryTE == null) {
			try {
				ivjqueryTE = new javax.swing.JTextField();
				// This component name is only a label for the component; with the panel's null
				// layout, the name passed when adding it has no effect on placement.
				ivjqueryTE.setName("target elements");
				ivjqueryTE.setBounds(88, 48, 303, 22);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjqueryTE;
	}
	/**
	 * Return the queryText property value.
	 * 
	 * @return javax.swing.JTextField
	 */
	private javax.swing.JTextField getqueryText() {
		if (ivjqueryText == null) {
			try {
				ivjqueryText = new javax.swing.JTextField();
				ivjqueryText.setName("queryText");
				ivjqueryText.setBounds(88, 18, 303, 22);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjqueryText;
	}
	/**
	 * Return the XpathQueryText property value.
	 * 
	 * @return javax.swing.JTextField
	 */
	private javax.swing.JTextField getXpathQueryText() {
		if (ivjXpathQueryText == null) {
			try {
				ivjXpathQueryText = new javax.swing.JTextField();
				// It has the same component name as the keyword query field, which causes no clash
				// because the two sit in different panels and nothing looks them up by name.
				ivjXpathQueryText.setName("queryText");
				ivjXpathQueryText.setBounds(88, 18, 303, 22);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjXpathQueryText;
	}
	/**
	 * Menus appear left to right in the order added: File, Edit, View and Help.
	 */
	private javax.swing.JMenuBar getSimpleGuiJMenuBar() {
		if (ivjSimpleGuiJMenuBar == null) {
			try {
				ivjSimpleGuiJMenuBar = new javax.swing.JMenuBar();
				ivjSimpleGuiJMenuBar.setName("SimpleGuiJMenuBar");
				ivjSimpleGuiJMenuBar.add(getFileMenu());
				ivjSimpleGuiJMenuBar.add(getEditMenu());
				ivjSimpleGuiJMenuBar.add(getViewMenu());
				ivjSimpleGuiJMenuBar.add(getHelpMenu());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjSimpleGuiJMenuBar;
	}
	private javax.swing.JPanel getSimpleGuiPane() {
		if (ivjSimpleGuiPane == null) {
			try {
				ivjSimpleGuiPane = new javax.swing.JPanel();
				ivjSimpleGuiPane.setName("SimpleGuiPane");
				ivjSimpleGuiPane.setLayout(null);
				getSimpleGuiPane().add(getJScrollPane1(),
						getJScrollPane1().getName());
				getSimpleGuiPane().add(getJTabbedPane1(),
						getJTabbedPane1().getName());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjSimpleGuiPane;
	}
	private javax.swing.JMenuItem getStatusbarMenuItem() {
		if (ivjStatusbarMenuItem == null) {
			try {
				ivjStatusbarMenuItem = new javax.swing.JMenuItem();
				ivjStatusbarMenuItem.setName("StatusbarMenuItem");
				ivjStatusbarMenuItem.setText("Statusbar");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjStatusbarMenuItem;
	}
	/**
	 * The first message label sits west at its preferred width and the second takes the rest.
	 * status writes to the first label, while the index path is written to the second.
	 */
	private javax.swing.JPanel getStatusBarPane() {
		if (ivjStatusBarPane == null) {
			try {
				ivjStatusBarPane = new javax.swing.JPanel();
				ivjStatusBarPane.setName("StatusBarPane");
				ivjStatusBarPane.setLayout(new java.awt.BorderLayout());
				getStatusBarPane().add(getStatusMsg1(),
						java.awt.BorderLayout.WEST);
				getStatusBarPane().add(getStatusMsg2(),
						java.awt.BorderLayout.CENTER);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjStatusBarPane;
	}
	private javax.swing.JLabel getStatusMsg1() {
		if (ivjStatusMsg1 == null) {
			try {
				ivjStatusMsg1 = new javax.swing.JLabel();
				ivjStatusMsg1.setName("StatusMsg1");
				ivjStatusMsg1.setBorder(new javax.swing.border.EtchedBorder());
				// The run of spaces gives the label a nonzero preferred width before any status
				// text arrives, so the west slot does not collapse to nothing.
				ivjStatusMsg1.setText("                              ");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjStatusMsg1;
	}
	private javax.swing.JLabel getStatusMsg2() {
		if (ivjStatusMsg2 == null) {
			try {
				ivjStatusMsg2 = new javax.swing.JLabel();
				ivjStatusMsg2.setName("StatusMsg2");
				ivjStatusMsg2.setBorder(new javax.swing.border.EtchedBorder());
				ivjStatusMsg2.setText("StatusMsg2");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjStatusMsg2;
	}
	private javax.swing.JMenuItem getToolbarMenuItem() {
		if (ivjToolbarMenuItem == null) {
			try {
				ivjToolbarMenuItem = new javax.swing.JMenuItem();
				ivjToolbarMenuItem.setName("ToolbarMenuItem");
				ivjToolbarMenuItem.setText("Toolbar");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjToolbarMenuItem;
	}
	private javax.swing.JToolBar getToolBarPane() {
		if (ivjToolBarPane == null) {
			try {
				ivjToolBarPane = new javax.swing.JToolBar();
				ivjToolBarPane.setName("ToolBarPane");
				ivjToolBarPane.add(getCutButton());
				ivjToolBarPane.add(getCopyButton());
				ivjToolBarPane.add(getPasteButton());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjToolBarPane;
	}
	private javax.swing.JTextField getupstream() {
		if (ivjupstream == null) {
			try {
				ivjupstream = new javax.swing.JTextField();
				ivjupstream.setName("upstream");
				ivjupstream.setBounds(172, 49, 39, 20);
				ivjupstream.setText(upstreamTags);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjupstream;
	}
	private javax.swing.JMenu getViewMenu() {
		if (ivjViewMenu == null) {
			try {
				ivjViewMenu = new javax.swing.JMenu();
				ivjViewMenu.setName("ViewMenu");
				ivjViewMenu.setText("View");
				ivjViewMenu.add(getToolbarMenuItem());
				ivjViewMenu.add(getStatusbarMenuItem());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjViewMenu;
	}
	/**
	 * Errors are only printed. Callers keep going with whatever state was built before the
	 * failure, which is why a getter can return null.
	 */
	private void handleException(Throwable exception) {
		/* Uncaught exceptions are printed to standard error. */
		exception.printStackTrace(System.err);
	}
	/**
	 * Registers the shared listener on thirteen components. It is called only after setContentPane
	 * in initialize, and the getters here return the instances already placed in the window.
	 */
	private void initConnections() throws Exception {
		getExitMenuItem().addActionListener(ivjEventHandler);
		getToolbarMenuItem().addActionListener(ivjEventHandler);
		getStatusbarMenuItem().addActionListener(ivjEventHandler);
		getJButton1().addActionListener(ivjEventHandler);
		getJButton2().addActionListener(ivjEventHandler);
		getJButton3().addActionListener(ivjEventHandler);
		getJButton4().addActionListener(ivjEventHandler);
		getJButton7().addActionListener(ivjEventHandler);
		getJMenuItem1().addActionListener(ivjEventHandler);
		getAbout_BoxMenuItem().addActionListener(ivjEventHandler);
		getJButton5().addActionListener(ivjEventHandler);
		getJButton6().addActionListener(ivjEventHandler);
		getJMenuItem2().addActionListener(ivjEventHandler);
	}

	/**
	 * Order matters: arguments must be parsed before XMLSearch is built from the option fields,
	 * and the window is assembled afterwards. If the XMLSearch constructor throws, the catch skips
	 * every later step of this block, so the window gets no menus, content or listeners.
	 */
	private void initialize(String[] args) {
		try {
			// On a bad command line it prints usage and returns, skipping both try blocks, so
			// neither the window nor xmls is set up.
			if ( getArgs(args) == false){
				usage();
				return;
			}
			// The frame itself is passed as the last argument, alongside the parsed options.
			xmls =new XMLSearch(indexName,isDistributed,multyThreadedQuery,
								filterStopWords,doStem,extractOriginalWords,
								stopWordsFile,metaDataFile, this);	
			setName("SimpleGui");
			setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
			setJMenuBar(getSimpleGuiJMenuBar());
			setResizable(true);
			setSize(514, 356);
			setTitle("SimpleGui");
			setContentPane(getJFrameContentPane());
			initConnections();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
		// This is a separate try, so the size and title are still set when the block above fails.
		// If xmls is null here, getIndexPath throws, the error is printed, and the status bar
		// keeps its placeholder text.
		try {
			setSize(514, 381);
			setTitle("JuruXML Version 4.1.0 Build date 18-Jan-2004");
			getStatusMsg2().setText("Index: " + xmls.getIndexPath());
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	/**
	 * Adds the given file to the index.
	 */
	public void jButton1_ActionPerformed(java.awt.event.ActionEvent arg1) {
		// Sends the typed path and the main-tags text as they are, without checking whether the
		// path exists. Any exception from XMLSearch reaches connEtoC3, which prints it.
		clear();
		xmls.addDocument(getFileName().getText(),getIndexTags().getText());
	}
	/**
	 * Submits the query.
	 */
	public void jButton2_ActionPerformed(java.awt.event.ActionEvent arg1) {
		// The result limit comes from nResults, not from the properties field, so a limit typed
		// without pressing Ok is not used.
		clear();
		println("Query: " + ivjqueryText.getText() + " Target Elements: "
				+ ivjqueryTE.getText() + "\n");
		// The object returned by query has getTargetResults called on it, but the result is
		// discarded, so anything shown comes from XMLSearch itself.
		xmls.query(ivjqueryText.getText(),nResults,"True",
						ivjqueryTE.getText()).getTargetResults();
	}
	/**
	 * Submits the XPath query.
	 */
	public void jButton7_ActionPerformed(java.awt.event.ActionEvent arg1) {
		clear();
		println("Query: " + ivjXpathQueryText.getText() + "\n");
		// Same flow as the keyword query, but with no target-element text. The XPath string is
		// passed to xPathQuery exactly as typed.
		xmls.xPathQuery(ivjXpathQueryText.getText(),nResults,"True").getTargetResults();
	}
	/**
	 * Applies the query properties and closes their window.
	 */
	public void jButton3_ActionPerformed(java.awt.event.ActionEvent arg1) {
		// Copies all three fields into their String fields with no parsing or range check, so
		// empty or non-numeric text is kept as is. The window is closed only after the copy.
		downstreamTags = getdownstream().getText();
		upstreamTags = getupstream().getText();
		nResults = getnResultsField().getText();
		getJFrame1().dispose();
	}
	/**
	 * Closes the query properties window.
	 */
	public void jButton4_ActionPerformed(java.awt.event.ActionEvent arg1) {
		// Closes the window without copying anything, so the applied values stay as they were.
		getJFrame1().dispose();
	}
	/**
	 * Lets the user choose the index directory and reopens the index.
	 */
	public void jMenuItem2_ActionPerformed(java.awt.event.ActionEvent arg1) {
		// A fresh chooser is built on each call, so only lastIndexDir carries over between uses.
		final JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setCurrentDirectory(new File(lastIndexDir));
		int returnVal = fc.showOpenDialog(getSimpleGuiPane());
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			// In directory mode, the current directory is the folder the chooser was showing,
			// usually the parent of the chosen index. The next dialog therefore opens beside the
			// last index rather than inside it.
			lastIndexDir = fc.getCurrentDirectory().getAbsolutePath();
			Debug.print(2, "You have chosen to work with Index: " + 
									fc.getSelectedFile().getAbsolutePath());
			// The current index is closed before the path changes and the new one is opened. If
			// opening fails, the error goes to Debug at level 2 and the previous index is reopened.
			String oldIndexPath = xmls.getIndexPath();
			xmls.closeIndex();
			xmls.setIndexPath(fc.getSelectedFile().getAbsolutePath());
			try{
			xmls.openIndex(true);
			}catch(JuruException je){
				Debug.print(2, "Can't open Index " + je );
				println("Can't open Index " + je);
				xmls.setIndexPath(oldIndexPath);
				try{
				xmls.openIndex(true);
				}catch(JuruException je2){Debug.print(2, "Can't open Index " + je2 );}
			}
			// Shows whatever path is set at this point: the new one if it opened, otherwise the
			// restored old one, even when reopening the old index also failed.
			getStatusMsg2().setText("Index: " + xmls.getIndexPath());
		}
	}
	/**
	 * Lets the user choose the file to add.
	 */
	public void jButton6_ActionPerformed(java.awt.event.ActionEvent arg1) {
		// Only fills the path field; nothing is indexed until Add is pressed. Cancelling the
		// dialog leaves the field unchanged.
		final JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// It starts in lastIndexDir but never updates it, so the add-file dialog does not remember
		// its own last folder.
		fc.setCurrentDirectory(new File(lastIndexDir));
		if (fc.showOpenDialog(getSimpleGuiPane()) == JFileChooser.APPROVE_OPTION) {
			getFileName().setText(fc.getSelectedFile().getAbsolutePath());
		}
	}
	/**
	 * Starts the application.
	 * 
	 * @param args
	 *            an array of command-line arguments
	 */
	public static void main(java.lang.String[] args) {
		// UIManager.setLookAndFeel runs before the frame is built, so every component created
		// during construction uses the system look and feel.
		try {
			// Style
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

			/* Create the frame */
			SimpleGui aSimpleGui = new SimpleGui(args);

			/* Center the frame */
			/**
			 * Position the Frame in the center of the Screen
			 */
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// pack sizes the frame to its content's preferred size. That size is clamped to the
			// screen and used for centering: with a 1280 by 1024 screen and a 500 by 400 frame,
			// the corner lands at 390, 312.
			aSimpleGui.pack();
			Dimension size = aSimpleGui.getSize();
			if(size.height > screenSize.height)
				size.height = screenSize.height;
			if(size.width > screenSize.width)
				size.width = screenSize.width;
			aSimpleGui.setLocation((screenSize.width - size.width) / 2,
					(screenSize.height - size.height) / 2);

			// for closing the application
			aSimpleGui.addWindowListener(new java.awt.event.WindowAdapter() {
				// windowClosed fires only after the frame is disposed, which both the close button
				// and the Exit item do, so either path ends the process.
				public void windowClosed(java.awt.event.WindowEvent e) {
					System.exit(0);
				}
			});
			// The fixed size is applied after centering, so the top-left corner stays where
			// centering put it and the frame grows from there.
			aSimpleGui.setSize(514, 380);
			aSimpleGui.setVisible(true);
		} catch (Throwable exception) {
			System.err
					.println("Exception occurred in main() of SimpleGui");
			exception.printStackTrace(System.out);
		}
	}
	/**
	 * The first argument is the index name; the rest must be flag and value pairs. For example,
	 * idx -dostem false sets indexName to idx, reads -dostem at position 1 and false at 2, ends at
	 * 3, and returns true after printing the parameters.
	 */
	private boolean getArgs(String[] args )
	{
		int argc = args.length;
		if ( ! isCompulsoryArgsPresent(args) ){
			System.out.println("Must specify IndexesName! ");
			return false;
		}
		// The index name is positional and is read before any flag. isCompulsoryArgsPresent has
		// already made sure it exists and does not start with a dash.
		indexName = args[0];
		int argi = 1;
		while ( argi < argc ) {
			String s = args[argi];
			try {
				// An empty argument throws StringIndexOutOfBoundsException from charAt; the catch
				// below handles it like any other error and returns false.
				if ( s.charAt(0) != '-' )
					throw new Exception("A dash is expected: <"+s+">");
				// Flags are matched ignoring case, so -DoStem and -dostem are the same. Each
				// matched flag moves argi onto its value, and the increment at the end of the loop
				// skips past it.
				if ( "-isdistributed".compareToIgnoreCase(s) == 0 ) {	
					argi++;
					// Boolean.valueOf gives true only for the text true in any case; any other
					// value, such as yes or 1, sets the flag to false without error.
					isDistributed = (Boolean.valueOf(args[argi])).booleanValue();
				} else
					if ( "-multyfhreadedQuery".compareToIgnoreCase(s) == 0 ) {	
						argi++;
						multyThreadedQuery = (Boolean.valueOf(args[argi])).booleanValue();
					} else
						if ( "-filterstopwords".compareToIgnoreCase(s) == 0 ) {	
							argi++;
							filterStopWords = (Boolean.valueOf(args[argi])).booleanValue();
						} else
							if ( "-dostem".compareToIgnoreCase(s) == 0 ) {	
								argi++;
								// The Boolean object is auto-unboxed into the primitive field,
								// which gives the same result as the booleanValue calls on the
								// other flags.
								doStem = (Boolean.valueOf(args[argi]));
							} else
								if ( "-extractoriginalwords".compareToIgnoreCase(s) == 0 ) {	
									argi++;
									extractOriginalWords = (Boolean.valueOf(args[argi])).booleanValue();
								} else
									if ( "-stopwordsfile".compareToIgnoreCase(s) == 0 ) {	
										argi++;
										stopWordsFile = args[argi];
									} else
										if ( "-metadatafile".compareToIgnoreCase(s) == 0 ) {	
											argi++;
											metaDataFile = args[argi];
										} else
										throw new Exception("invalid argment "+s);
			} catch (Exception e) {
				// A flag given last with no value makes args[argi] throw
				// ArrayIndexOutOfBoundsException. That is caught here too, so parsing stops and
				// the caller prints usage. Options parsed before the error keep their new values.
				System.err.println(e);
				return false;
			}
			argi++;
		}
		printArgs();
		return true;
	}
	/**
	 * The bracketed values are the current option fields. After a failed parse they can include
	 * values already read from the bad command line, not only the built-in defaults.
	 */
	private void usage(){
		System.out.println("Usage: ");
		System.out.println("    indexName <The-name-of-the-index-directory>["+indexName+"]");
		System.out.println("");
		System.out.println("   -isdistributed <Is-it-a-distributed-index-run> ["+isDistributed+"]");
		System.out.println("   -multyfhreadedQuery <Is-it-a-multy-threaded-run> ["+multyThreadedQuery+"]");
		System.out.println("   -filterstopwords <Whether-to-filter-stop-words-or-not> ["+filterStopWords+"]");
		System.out.println("   -dostem <Whether-to-do-stemming-or-not-(Language-param)> ["+doStem+"]");
		System.out.println("   -extractoriginalwords <Whether-or-not-to-extract-original-words-(Language-param)> ["+extractOriginalWords+"]");
		System.out.println("   -stopwordsfile <The-name-of-the-stop-words-file> ["+stopWordsFile+"]");
		System.out.println("   -metadatafile <The-name-of-the-meta-data-file> ["+metaDataFile+"]");
	}
	protected void printArgs()
	{ 
	   /* Print parameters to standard output: */
	   System.out.println( "Parameters for this run: ");
	   System.out.println( "indexName:                  "+indexName );
	   System.out.println( "isDistributed:              "+isDistributed );
	   System.out.println( "multyThreadedQuery:         "+multyThreadedQuery );
	   System.out.println( "filterStopWords:            "+filterStopWords );
	   System.out.println( "doStem:                     "+doStem );
	   System.out.println( "extractOriginalWords:       "+extractOriginalWords );
	   System.out.println( "stopWordsFile :             "+stopWordsFile );
	   System.out.println( "metaDataFile:               "+metaDataFile );
	}
	/**
	 * Leading spaces are trimmed before the dash check, so an argument like " -x" is still taken
	 * as a flag and rejected as the index name.
	 */
	private boolean isCompulsoryArgsPresent(String[] args){
		if ( args.length < 1 ){
			return false;
		}
		else{
			if(args[0].trim().startsWith("-")){
				return false;
			}
			else{
				return true;
			}
		}
		
	}
	public void newMethod(){
		
	}
	/**
	 * Appends one line to the output area and then tries to scroll to the end. Any exception in
	 * that part is swallowed, so the text is appended even if scrolling fails.
	 */
	public void println( String s ) {
		ivjoutput.append(s+"\n");
		try {
			
			// getLineCount is at least one even for empty text, so the offset lookup for the last
			// line does not go below index zero.
			int nLines = ivjoutput.getLineCount();
			int end = ivjoutput.getLineEndOffset(nLines - 1);
			Dimension d = ivjoutput.getSize();
			if (end > d.height)
				ivjoutput.scrollRectToVisible(new Rectangle(0, end - d.height, d.width, end));
			else
				ivjoutput.scrollRectToVisible(new Rectangle(0, 0, d.width, d.height));
				// Despite its indentation, this call is outside the else and runs after either
				// scroll branch. It repaints at once, so the text shows up even while the event
				// thread is busy with a long query.
				ivjoutput.paintImmediately(0, 0, d.width, d.height);
		} catch (Exception e) {	}
		return;
	}
	/**
	 * Sets the west status label and repaints it at once, so progress text becomes visible during
	 * long work on the event thread instead of after it finishes.
	 */
	public void status (String status) {
		JLabel hLabel = getStatusMsg1();
        hLabel.setText (status);
		Dimension d = hLabel.getSize ();
       /* Write on the window: */
        hLabel.paintImmediately (0, 0, d.width, d.height);
	}
	/**
	 * Each call flips the visibility, so the same menu item both hides and shows the status bar.
	 */
	public void viewStatusBar() {
		getStatusBarPane().setVisible(!getStatusBarPane().isVisible());
	}
	/**
	 * Flips the toolbar's visibility the same way as the status bar toggle, driven by the Toolbar
	 * menu item.
	 */
	public void viewToolBar() {
		getToolBarPane().setVisible(!getToolBarPane().isVisible());
	}
	/**
	 * Returns a fixed banner of nine lines joined by newline characters, with no newline after the
	 * last.
	 */
	protected static String copyright()
	/* Description: */
	/*   Return copyright string. */
	{
	    return("/**************************************************************************/\n" +
	           "/*  Licensed Materials - Property of Example Corporation                  */\n" +
	           "/*  (c) Copyright Example Corporation 2003,2004.                          */\n" +
	           "/*  All rights reserved.                                                  */\n" +
	           "/*                                                                        */\n" +
	           "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
	           "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
	           "/* Example Corporation.                                                   */\n" +
	           "/**************************************************************************/");
	}
}

/*
 * Splits text into words and sentences with a table-driven state machine. realParse normalizes the
 * chars and gives each one a symbol class, from dic or from Character tests for chars above 255.
 * It then looks up transitionTable by the current state and that class and runs the entry's one or
 * two actions against a Context, which builds the tokens. Actions is indexed by the ACT_
 * constants, the rows by the ST_ constants and the columns by the TYPE_ constants, so all three
 * must stay in step with the table. The public parse and queryParse overloads only fill in
 * defaults and pick the Context type.
 */
package com.ibm.hrl.juru.profiling;

import com.ibm.hrl.juru.Language;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;

/**
 * In this class we have the automaton detecting the basic lexemes out of the stream, automaton
 * specific actions are implemented in integrated inner classes, there is also symbol classification
 * transition and action tables.
 */
public class Automaton {
   // ////////////////////////////////////////////////////////////////////////////////////////////////////
   // Symbol Types dictionary
   // ////////////////////////////////////////////////////////////////////////////////////////////////////
   protected final static int TYPE_DIGIT = 0;
   /**
    * The TYPE_ values double as column indexes into every transitionTable row, so they must stay
    * 0..9 in row order.
    */
   protected final static int TYPE_LETTER = 1;
   protected final static int TYPE_DASH = 2;
   protected final static int TYPE_SPACE = 3;
   protected final static int TYPE_NL = 4;
   protected final static int TYPE_PUNC = 5;
   protected final static int TYPE_DOT = 6;
   protected final static int TYPE_EOS = 7;
   protected final static int TYPE_OTHER = 8;
   protected final static int TYPE_COMMA = 9; // ,
   /**
    * Symbol class for each char 0..255, filled once below; realParse reads it only for chars in
    * that range.
    */
   protected static int dic[];

   // initialize the symbol types dictionary
   static {
      // The base pass classes digits, then anything Character.isJavaIdentifierPart accepts, such
      // as letters, '_' and '$', as letters and the rest as other; the single-char assignments
      // that follow override it.
      dic = new int[256];
      for (char c = 0; c < 256; c++) {
         if (Character.isDigit(c)) {
            dic[c] = TYPE_DIGIT;
         }
         else if (Character.isJavaIdentifierPart(c)) {
            dic[c] = TYPE_LETTER;
         }
         else {
            dic[c] = TYPE_OTHER;
         }
      }
      dic['-'] = TYPE_DASH;
      dic['\n'] = TYPE_NL;

      // tech exception
      dic['#'] = TYPE_LETTER;
      dic['+'] = TYPE_LETTER;
      dic['*'] = TYPE_LETTER;
      dic['%'] = TYPE_LETTER;

      // Space, tab, carriage return and form feed share one column; newline keeps its own type
      // because a newline right after a dash lets a word continue.
      String spaces = " \t\r\f";
      for (char c = 0; c < spaces.length(); c++) {
         dic[spaces.charAt(c)] = TYPE_SPACE;
      }
      String ps = ""; // boundary punctuation
      ps += "<>";
      for (char c = 0; c < ps.length(); c++) {
         dic[ps.charAt(c)] = TYPE_PUNC;
      }
      // '?' and '!' lead toward a sentence end, while '.' has its own type because a dot may also
      // sit inside a number or a token such as e.g.
      String eoss = "?!"; // end of sentence symbols
      for (char c = 0; c < eoss.length(); c++) {
         dic[eoss.charAt(c)] = TYPE_EOS;
      }
      dic['.'] = TYPE_DOT;
      dic[','] = TYPE_COMMA;
   }// end of static section to initialize the symbol type dictionary

   // ////////////////////////////////////////////////////////////////////////////////////////////////////
   // Automaton States
   // ////////////////////////////////////////////////////////////////////////////////////////////////////
   protected final static int ST_INWORD = 0;
   /**
    * The ST_ values are row indexes and are stored as next_state. ST_AFTERDASH follows a dash
    * inside a word: a digit or letter goes to handleDigitAfterHyphen or handleLetterAfterHyphen, a
    * newline to ST_AFTERNL, anything else ends the word.
    */
   protected final static int ST_AFTERDASH = 1;
   /**
    * ST_BWORD, the start state, waits between words: a digit starts one via addStartingDigit, a
    * letter or a leading dash via addCharacter.
    */
   protected final static int ST_BWORD = 2;
   /**
    * ST_AFTERNL lets a word split as exam-, newline, ple run INWORD, AFTERDASH, AFTERNL, INWORD
    * with no entry naming ACT_ENDWORD on the way; any char but a letter or digit ends the word.
    */
   protected final static int ST_AFTERNL = 3;
   /**
    * ST_BSENTENCE absorbs everything until a digit, letter or dash, whose entry runs ACT_ESENTENCE
    * before the word-start action.
    */
   protected final static int ST_BSENTENCE = 4;
   /**
    * ST_BOUNDRY follows '?' or '!' inside a word: a letter or digit adds a boundary and keeps the
    * word, as in a!b; a dot runs checkAbbreviation then endWord; anything else ends the word.
    */
   protected final static int ST_BOUNDRY = 5;
   /**
    * ST_AFTERDOT follows a dot: for 3.14 the 1 runs addDot then addDigit, a further dot stays
    * here, and every other class runs checkAbbreviation.
    */
   protected final static int ST_AFTERDOT = 6;
   /**
    * ST_AFTERCOMMA follows a comma: in 1,000 the first 0 runs addComma then addDigit, further
    * commas stay here, and other chars end the word.
    */
   protected final static int ST_AFTERCOMMA = 7;
   
   
   // ////////////////////////////////////////////////////////////////////////////////////////////////////
   // Automaton Actions
   // ////////////////////////////////////////////////////////////////////////////////////////////////////
   /**
    * Automaton actions to take according to the automaton transition types
    */
   protected final static int ACT_NONE = 0;
   /**
    * Each ACT_ value is the index of its Action in Actions, so a new action must be appended at
    * the matching position.
    */
   protected final static int ACT_INWORD = 1;
   protected final static int ACT_INWORD_D = 2;
   protected final static int ACT_ENDWORD = 3;
   protected final static int ACT_ESENTENCE = 4;
   protected final static int ACT_STWORD_D = 5;
   protected final static int ACT_BOUND = 6;
   protected final static int ACT_INWORD_DIG_AFTER_B = 7;
   protected final static int ACT_INWORD_LET_AFTER_B = 8;
   protected final static int ACT_AFTER_HYP = 9;
   protected final static int ACT_AFTER_HYP_D = 10;
   protected final static int ACT_DOT = 11;
   protected final static int ACT_ABBR = 12;
   protected final static int ACT_COMMA = 13;
   /**
    * No table entry uses ACT_END; realParse runs it once after the last char.
    */
   protected final static int ACT_END = 14;
      
   // ////////////////////////////////////////////////////////////////////////////////////////////////////
   // Automaton Transitions
   // ////////////////////////////////////////////////////////////////////////////////////////////////////
   /**
    * Automaton transitions, indexed by current state and symbol type. Each row lists the
    * transitions for TYPE_DIGIT, TYPE_LETTER, TYPE_DASH, TYPE_SPACE, TYPE_NL, TYPE_PUNC,
    * TYPE_DOT, TYPE_EOS, TYPE_OTHER and TYPE_COMMA in that order.
    */
   protected static TransitionInfo transitionTable[][] = new TransitionInfo[][] {

   /* ST_INWORD **/
   {
    new TransitionInfo(ACT_INWORD_D, ST_INWORD),
    new TransitionInfo(ACT_INWORD, ST_INWORD), 
    new TransitionInfo(ST_AFTERDASH),
    new TransitionInfo(ACT_ENDWORD, ST_BWORD),
    new TransitionInfo(ACT_ENDWORD, ST_BWORD),
    new TransitionInfo(ACT_ENDWORD, ST_BWORD),
    new TransitionInfo(ST_AFTERDOT),
    new TransitionInfo(ACT_BOUND, ST_BOUNDRY),
    new TransitionInfo(ST_INWORD) ,
    new TransitionInfo(ST_AFTERCOMMA)},
    
    /* ST_AFTERDASH **/ 
    {       
    new TransitionInfo(ACT_AFTER_HYP_D, ST_INWORD), 
    new TransitionInfo(ACT_AFTER_HYP, ST_INWORD),
    new TransitionInfo(ACT_ENDWORD, ST_BWORD),
    new TransitionInfo(ACT_ENDWORD, ST_BWORD), 
    new TransitionInfo(ST_AFTERNL),
    new TransitionInfo(ACT_ENDWORD, ST_BWORD), 
    new TransitionInfo(ACT_ENDWORD, ST_BWORD),
    new TransitionInfo(ACT_ENDWORD, ST_BWORD),
    new TransitionInfo(ACT_ENDWORD, ST_BWORD),
    new TransitionInfo(ACT_ENDWORD, ST_BWORD)},

   /* ST_BWORD **/
   {
       new TransitionInfo(ACT_STWORD_D, ST_INWORD), 
       new TransitionInfo(ACT_INWORD, ST_INWORD),
       new TransitionInfo(ACT_INWORD, ST_INWORD),
       new TransitionInfo(ST_BWORD),
       new TransitionInfo(ST_BWORD),
       new TransitionInfo(ST_BWORD),
       new TransitionInfo(ST_AFTERDOT),
       new TransitionInfo(ST_BSENTENCE),
       new TransitionInfo(ST_BWORD),
       new TransitionInfo(ST_AFTERCOMMA)},

   /* ST_AFTERNL **/
   {
       new TransitionInfo(ACT_INWORD_D, ST_INWORD), 
       new TransitionInfo(ACT_INWORD, ST_INWORD),
       new TransitionInfo(ACT_ENDWORD, ST_BWORD),
       new TransitionInfo(ACT_ENDWORD, ST_BWORD),
       new TransitionInfo(ACT_ENDWORD, ST_BWORD),
       new TransitionInfo(ACT_ENDWORD, ST_BWORD),
       new TransitionInfo(ACT_ENDWORD, ST_BWORD),
       new TransitionInfo(ACT_ENDWORD, ST_BWORD),
       new TransitionInfo(ACT_ENDWORD, ST_BWORD) ,
       new TransitionInfo(ACT_ENDWORD, ST_BWORD)},

   /* ST_BSENTENCE **/
   {
    new TransitionInfo(ACT_ESENTENCE, ACT_STWORD_D, ST_INWORD),
    new TransitionInfo(ACT_ESENTENCE, ACT_INWORD, ST_INWORD),
    new TransitionInfo(ACT_ESENTENCE, ACT_INWORD, ST_INWORD),
    new TransitionInfo(ST_BSENTENCE), 
    new TransitionInfo(ST_BSENTENCE),
    new TransitionInfo(ST_BSENTENCE), 
    new TransitionInfo(ST_BSENTENCE),
    new TransitionInfo(ST_BSENTENCE),
    new TransitionInfo(ST_BSENTENCE),
    new TransitionInfo(ST_BSENTENCE)},

   /* ST_BOUNDRY **/
   {
    new TransitionInfo(ACT_INWORD_DIG_AFTER_B, ST_INWORD),
    new TransitionInfo(ACT_INWORD_LET_AFTER_B, ST_INWORD), 
    new TransitionInfo(ACT_ENDWORD, ST_BSENTENCE),
    new TransitionInfo(ACT_ENDWORD, ST_BSENTENCE),
    new TransitionInfo(ACT_ENDWORD, ST_BSENTENCE),
    new TransitionInfo(ACT_ENDWORD, ST_BSENTENCE), 
    new TransitionInfo(ACT_ABBR, ACT_ENDWORD, ST_BSENTENCE),
    new TransitionInfo(ACT_ENDWORD, ST_BSENTENCE),
    new TransitionInfo(ACT_ENDWORD, ST_BSENTENCE),
    new TransitionInfo(ACT_ENDWORD, ST_BSENTENCE)},

       /* ST_AFTERDOT **/
   {
           new TransitionInfo(ACT_DOT, ACT_INWORD_D, ST_INWORD),
           new TransitionInfo(ACT_DOT, ACT_INWORD, ST_INWORD), 
           new TransitionInfo(ACT_ABBR, ST_BWORD),
           new TransitionInfo(ACT_ABBR, ST_BWORD), 
    new TransitionInfo(ACT_ABBR, ST_BWORD),
    new TransitionInfo(ACT_ABBR, ST_BWORD), 
       new TransitionInfo(ST_AFTERDOT),
       new TransitionInfo(ACT_ABBR, ST_BOUNDRY), 
    new TransitionInfo(ACT_ABBR, ST_INWORD),
    new TransitionInfo(ACT_ABBR, ST_BWORD)},
 
    /* ST_AFTERCOMMA **/
    {
    new TransitionInfo(ACT_COMMA, ACT_INWORD_D, ST_INWORD), 
    new TransitionInfo(ACT_COMMA, ACT_INWORD, ST_INWORD),
    new TransitionInfo(ACT_ENDWORD, ST_BWORD),
    new TransitionInfo(ACT_ENDWORD, ST_BWORD), 
    new TransitionInfo(ACT_ENDWORD, ST_BWORD),
    new TransitionInfo(ACT_ENDWORD, ST_BWORD), 
    new TransitionInfo(ACT_ENDWORD, ST_BWORD),
    new TransitionInfo(ACT_ENDWORD, ST_BOUNDRY),
    new TransitionInfo(ACT_ENDWORD, ST_INWORD),
    new TransitionInfo(ST_AFTERCOMMA)}

   }; // //////////////////////////////////////end of transition table

   // ///////////////////////////////////////////////////////
   // ACTIONS
   static Action[] Actions;
   static {
      // Slot 0 is ACT_NONE and does nothing, which lets realParse skip only action2 when it is
      // ACT_NONE.
      Actions = new Action[] { new Action() {
         public final void doAction(Context src, char ch, int position, boolean generateNE,
               boolean lowerCase, boolean storeAll) {
         }
      }, new Action() {
         public final void doAction(Context src, char ch, int position, boolean generateNE,
               boolean lowerCase, boolean storeAll) {
            src.addCharacter(ch, position);
         }

      }, new Action() {
         public final void doAction(Context src, char ch, int position, boolean generateNE,
               boolean lowerCase, boolean storeAll) {
            src.addDigit(ch, position);
         }

      }, new Action() {
         public final void doAction(Context src, char ch, int position, boolean generateNE,
               boolean lowerCase, boolean storeAll) {
            src.endWord(position, generateNE, lowerCase, storeAll);
         }

      }, new Action() {
         // The pending word is closed before the sentence, and the next sentence opens at the
         // position of the char that starts it.
         public final void doAction(Context src, char ch, int position, boolean generateNE,
               boolean lowerCase, boolean storeAll) {
            src.endWord(position, generateNE, lowerCase, storeAll);
            src.endSentence(position);
            src.beginSentence(position);
         }

      }, new Action() {
         public final void doAction(Context src, char ch, int position, boolean generateNE,
               boolean lowerCase, boolean storeAll) {
            src.addStartingDigit(ch, position);
         }

      }, new Action() {
         public final void doAction(Context src, char ch, int position, boolean generateNE,
               boolean lowerCase, boolean storeAll) {
            src.handleBoundary(ch, position);
         }

      }, new Action() {
         public final void doAction(Context src, char ch, int position, boolean generateNE,
               boolean lowerCase, boolean storeAll) {
            src.addBoundary(position);
            src.addDigit(ch, position);
         }

      }, new Action() {
         public final void doAction(Context src, char ch, int position, boolean generateNE,
               boolean lowerCase, boolean storeAll) {
            src.addBoundary(position);
            src.addCharacter(ch, position);
         }

      }, new Action() {
         public final void doAction(Context src, char ch, int position, boolean generateNE,
               boolean lowerCase, boolean storeAll) {
            src.handleLetterAfterHyphen(ch, position, generateNE, lowerCase, storeAll);
         }

      }, new Action() {
         public final void doAction(Context src, char ch, int position, boolean generateNE,
               boolean lowerCase, boolean storeAll) {
            src.handleDigitAfterHyphen(ch, position);
         }

      }, new Action() {
         public final void doAction(Context src, char ch, int position, boolean generateNE,
               boolean lowerCase, boolean storeAll) {
            src.addDot(position);
         }

      }, new Action() {
         public final void doAction(Context src, char ch, int position, boolean generateNE,
               boolean lowerCase, boolean storeAll) {
            src.checkAbbreviation(ch, position, generateNE, lowerCase, storeAll);
         }

      },
      
      new Action() {
          public final void doAction(Context src, char ch, int position, boolean generateNE,
                boolean lowerCase, boolean storeAll) {
             src.addComma(position);
          }

       },
       new Action() {
          // Like ACT_ESENTENCE but without beginSentence, since no text follows.
          public final void doAction(Context src, char ch, int position, boolean generateNE, boolean lowerCase, boolean storeAll) {
              src.endWord(position, generateNE, lowerCase, storeAll);
              src.endSentence(position);
          }
        
       }};
   }// end of dispatch table

   // /////////////////////////////////////////////////////////////////////////////
   // /////////////////////////////////////////////////////////////////////////////
   // /////////////////////////////////////////////////////////////////////////////

   /**
    * Convenience wrapper using the default parser settings.
    * 
    * @param txt text to parse
    * @param actiontype whether letters are lowercased
    * @return the parse context
    */
   public static Context parse(String txt, boolean actiontype, Language language) {
      // toCharArray gives a fresh array, so in-place normalization does not touch the String.
      return parse(txt.toCharArray(), actiontype, language);
   }

   public static Context parse(char[] txt, boolean actiontype, Language language) {
      return parse(txt, actiontype, language, null);

   }

   public static Context parse(char[] txt, boolean actiontype, Language language,
         HashMap parserProperties) {
      // Defaults: generateNe true, lowerCase true, storeAll false.
      return parse(txt, actiontype, language, parserProperties, true, true, false);
   }

   /**
    * actiontype controls lowercasing inside realParse, while lowerCase is only passed on to the
    * Context calls; the two flags are separate.
    */
   public static Context parse(char[] txt, boolean actiontype, Language language,
         HashMap parserProperties, boolean generateNe, boolean lowerCase, boolean storeAll) {
      Context ctx = new Context(language, parserProperties);
      return realParse(txt, actiontype, ctx, generateNe, lowerCase, storeAll);
   }

   /**
    * Convenience wrapper using the default parser settings.
    * 
    * @param txt query text to parse
    * @return the query parse context
    */
   public static QueryContext queryParse(char[] txt, Language language) {
      return queryParse(txt, language, true, true, false);
   }

   public static QueryContext queryParse(char[] txt, Language language, boolean generateNe,
         boolean lowerCase, boolean storeAll) {
      QueryContext ctx = new QueryContext(language, null);
      // Queries always lowercase letters; realParse returns the context it was given, so the cast
      // holds.
      return (QueryContext) realParse(txt, true, ctx, generateNe, lowerCase, storeAll);
   }

   /**
    * Normalizes the text and runs it through the automaton, feeding the actions into the context.
    */
   private static Context realParse(char[] txt, boolean lowerCase, Context ctx, boolean generateNe,
         boolean doLowerCase, boolean storeAll) {
      int till = 0;
      char ch = 0;
   int last_state=ST_BWORD;
   // Normalization may return a new array of another length, so txt is reassigned before it is
   // stored, and every position given to actions indexes the normalized text.
   txt = CharacterNormalizer.normalize(txt);
      ctx.setRawText(txt);

      // STRING TO THE AUTOMATON
      TransitionInfo ti = new TransitionInfo(ST_BWORD);

      for (till = 0; till < txt.length; till++) {
         ch = txt[till];
         // Chars above 255 start as TYPE_OTHER and are reclassed with the tests dic was built
         // from; for chars up to 255 typed other the re-check finds nothing, so only digits and
         // letters beyond Latin-1, such as Greek letters, change class.
         int symtype = (ch >= 0 && ch <= 255) ? Automaton.dic[ch] : TYPE_OTHER;
         
         if (symtype == TYPE_OTHER) {
            if (Character.isDigit(ch)) {
               symtype = TYPE_DIGIT;
            } else if (Character.isJavaIdentifierPart(ch)) {
               symtype = TYPE_LETTER;
            }
         }
         
         // take actions according to transition
         if (symtype == TYPE_LETTER && lowerCase)
            ch = Character.toLowerCase(ch);
            // Letters are lowercased just above this lookup, so actions receive the lowered char;
            // the state is carried in ti from one char to the next.
            ti = transitionTable[ti.next_state][symtype];
      last_state=ti.next_state;   

         // action always runs, even when it is ACT_NONE, and before action2; this order makes
         // ACT_ESENTENCE precede the word start in ST_BSENTENCE entries.
         Actions[ti.action].doAction(ctx, ch, till, generateNe, doLowerCase, storeAll);
         if (ti.action2 != ACT_NONE) {
            Actions[ti.action2].doAction(ctx, ch, till, generateNe, doLowerCase, storeAll);
         }
      }
   
      // Text ending in a dot leaves the automaton in ST_AFTERDOT with no later char to run
      // checkAbbreviation, so it runs here with ch as the last char and position txt.length.
      if (last_state == ST_AFTERDOT){
         Actions[ACT_ABBR].doAction(ctx, ch, till, generateNe, doLowerCase, storeAll);
      }
      // Runs for every input; for empty text the loop is skipped, so ch is 0 and position is 0.
      Actions[ACT_END].doAction(ctx, ch, till, generateNe, doLowerCase, storeAll);
      return ctx;
   }

   /**
    * Writes each char 0..255 that dic classes as digit or letter, each followed by a space, to the
    * UTF-8 file named by args[0], adding a newline after a written char whose code is a multiple
    * of 10.
    */
   public static void main(String [] args){
       File fout = new File(args[0]);
       try {
        FileOutputStream fos = new FileOutputStream(fout);
        OutputStreamWriter out = new OutputStreamWriter(fos, "UTF-8");
        for (int i=0; i<dic.length;i++){
            if ((dic[i]==TYPE_DIGIT)||(dic[i]==TYPE_LETTER)){
                out.write((char)i);
                out.write(' ');
                
                if (i%10==0){
                    out.write("\n");
                }
                
            }
        }
        out.close();
    } catch (IOException e) {
    }
   }
}

/*
 * Holds one node of a query tree over XML tags and terms, and uses it to find which tagged
 * elements of a document satisfy the query. The tree is built with addChild and
 * AddTermToResultTree, and checkTargets and setSynonyms mark the nodes whose elements are
 * reported. Then fastAddResult is called for each keyword match, and each node keeps the tag
 * occurrences that belong to it in allOccurrences. checkThisNode then walks the tree from the
 * leaves up. It pairs opening and closing tags into elements and keeps a parent element only if
 * its children's elements fit the child operators: "+" must be inside, "-" must not.
 * clearPreviousResults empties the stored occurrences before the next document's matches are
 * added.
 */
package com.ibm.hrl.juru.xmlsearch.filtering;

import com.ibm.hrl.juru.DocScore;
import com.ibm.hrl.juru.Keyword;
import com.ibm.hrl.juru.LexicalAffinity;
import com.ibm.hrl.juru.Phrase;
import com.ibm.hrl.juru.profiling.AutoWord;
import com.ibm.hrl.juru.storage.Occurrence;
import com.ibm.hrl.juru.xml.Tags;
import com.ibm.hrl.juru.xmlsearch.Constants;
import com.ibm.hrl.juru.xmlsearch.XMLOperator;
import com.ibm.hrl.juru.xmlsearch.exceptions.BadChildException;
import com.ibm.hrl.utils.Debug;

import java.util.StringTokenizer;
import java.util.Vector;

public class ResultTree implements Constants{
	
	/**
	 * Names are stored lowercased, except that the exact name "root" becomes the marker
	 * "##.root.##"; isRoot tests for that marker and getName maps it back to "root".
	 */
	protected String name;
	protected XMLOperator op;
	/**
	 * Stays null until the first opening or closing tag is added, so checkThisNode treats null on
	 * a non-root node as "no occurrences at all".
	 */
	protected MingledOccurrencesEnumeration allOccurrences;
	/**
	 * Null means leaf for isALeaf; a non-null but empty vector is not a leaf, although hasChildren
	 * returns false for it.
	 */
	protected Vector children;
	/**
	 * When set, this node's matching elements are added to the result's targets under its name.
	 */
	boolean target;
	/**
	 * Tag nodes accept span words ending in "._s_" or "._e_"; term nodes accept only plain words.
	 */
	boolean isTag;
	boolean isAttributeRelated = false;
	/**
	 * Outcomes of isAGoodNode: only GOOD_NODE keeps an element, and both other values make
	 * regularNodeCase filter the children's targets inside that element.
	 */
	private static final byte GOOD_NODE = 0, BAD_NODE = 1, FAULT_NODE = 2;
	
	/**
	 * When non-null, isSynonym asks it about a word; on a target node it also makes the wrappers
	 * carry the matched tag name.
	 */
	Tags synonyms = null;

	public ResultTree(String name, XMLOperator op,boolean isTag) {
		// "Root" in another case does not become the marker, because the equals test is
		// case-sensitive; it is lowercased like any other name, and a null name stays null.
		this.name = name == null ? null : (name.equals("root") ? "##.root.##" : name.toLowerCase());
		this.op = op;
		this.children = null;
		this.target = false;
		this.isTag = isTag;
	}

	public void setTarget(boolean t) {
		this.target = t;
	}
	public void addChild(ResultTree tc) {
		if (children == null)
			children = new Vector();
		children.add(tc);
	}
	public boolean isTarget() {
		return this.target;
	}
	/**
	 * Every occurrence of the match is appended to allOccurrences as a closing tag. The
	 * enumeration is created here on first use with the operator passed in.
	 */
	public void addClosingTag(DocScore.Match occ,XMLOperator op) {
		Occurrence occurrences[] = occ.getOccurrences();
		String kw = occ.getKeyword().getWord();
		if (allOccurrences==null)
			allOccurrences = new MingledOccurrencesEnumeration(op);
		SimpleOccurrenceWrapper[] iter;
		// Plain wrappers are enough unless the node is attribute-related or is a target with
		// synonyms; in those cases OccurrenceWrapper keeps the keyword without its span suffix, so
		// the paired element is named after the tag actually matched.
		if (!isAttributeRelated && (!isTarget() || synonyms==null)) {
			iter = new SimpleOccurrenceWrapper[occurrences.length];
			for (int i = 0; i < occurrences.length; i++) 
				iter[i] = new SimpleOccurrenceWrapper(occurrences[i],false);
		} else {
			iter = new OccurrenceWrapper[occurrences.length];
			for (int i = 0; i < occurrences.length; i++) 
				iter[i] = new OccurrenceWrapper(removeESSuffix(kw),occurrences[i],false);
		}
		allOccurrences.addClosing(iter);
	}
	/**
	 * Mirror of addClosingTag with the opening flag set. The nesting pairing later relies on both
	 * kinds sitting in one mingled sequence.
	 */
	public void addOpeningTag(DocScore.Match occ,XMLOperator op) {
		Occurrence occurrences[] = occ.getOccurrences();
		String kw = occ.getKeyword().getWord();
		if (allOccurrences==null)
			allOccurrences = new MingledOccurrencesEnumeration(op);
		SimpleOccurrenceWrapper[] iter;
		if (!isAttributeRelated && (!isTarget() || synonyms==null)) {
			iter = new SimpleOccurrenceWrapper[occurrences.length];
			for (int i = 0; i < occurrences.length; i++) 
				iter[i] = new SimpleOccurrenceWrapper(occurrences[i],true);
		} else {
			iter = new OccurrenceWrapper[occurrences.length];
			for (int i = 0; i < occurrences.length; i++) 
				iter[i] = new OccurrenceWrapper(removeESSuffix(kw),occurrences[i],true);
		}
		allOccurrences.addOpening(iter);
	}

	/**
	 * Post-order: every child is evaluated before this node filters its own elements against the
	 * children's results. Note that the body returns before reaching the children when this node
	 * has no occurrences and is not the root.
	 */
	public TargetEnumeration checkThisNode() throws BadChildException{

		MyEnumeration e;
		TargetEnumeration targets;
		// if this node has no occurrences on it's own and it's not the root -->
		// any parent result will also be 0		
		if (!isRoot() && allOccurrences == null) {
			targets = new TargetEnumeration(new Object[0],getOperator(),this instanceof PureResultTree);			
			return targets;
		}

		// if this node has no children then it's a leaf so return the result
		if (isALeaf()) {
			// A leaf has no children to test, so all of its paired elements count as matches.
			e = constructListOfOpeningAndClosingWithNested();
			targets = new TargetEnumeration(e,this instanceof PureResultTree);
			if (target)
				targets.addTargets(this.name,e.getAllElements());
			return targets;
		}
		
		Vector<TargetEnumeration> regular = new Vector<TargetEnumeration>();		
		Vector<TargetEnumeration> pure = new Vector<TargetEnumeration>();
		
		// A child that is a PureResultTree is kept apart only when this node is not pure itself;
		// under a pure parent all results go to the regular list.
		for (int q = 0; children!=null&&q < children.size(); q++) {
			ResultTree child = (ResultTree) children.elementAt(q);
			targets = child.checkThisNode();
			if (!(this instanceof PureResultTree) && children.elementAt(q) instanceof PureResultTree)
				pure.add(targets);
			else
				regular.add(targets);
		}
		
		return findMatchingNodes(regular,pure);
	}

	protected TargetEnumeration findMatchingNodes(Vector<TargetEnumeration> myResult, Vector<TargetEnumeration> pureResult){
		if (isRoot())
			return rootNodeCase(myResult,pureResult);

		return regularNodeCase(myResult,pureResult);
	}

	/**
	 * mine is a child element and her the candidate parent. The result is -1 when mine opens
	 * before her, 1 when her closes before mine ends, and 0 otherwise, which means mine lies
	 * inside her. Example: mine (2,5)-(2,9) and her (1,0)-(3,0) gives 0. If her has no closing
	 * tag, firstOccEarlier returns false and the result is never 1.
	 */
	public static byte getPosition(
		OpeningAndClosingOccurrenceWrapper mine,
		OpeningAndClosingOccurrenceWrapper her) {
		
		// they have the same annotation ID therefore they cannot have a 
		// non-trivial relative position inside the document.
		if (bothElementsHaveTheSameAnnID(her.getName(),mine.getName()))
			return 0;
			
		// my opening tag precedes hers.
		if (firstOccEarlier(mine.getOpeningTag(), her.getOpeningTag()))
			return -1;
		// my closing tag, or my opening tag when there is no closing tag
		Occurrence myCore = mine.getClosingTag() == null ? mine.getOpeningTag() : mine.getClosingTag();

	    // her closing tag precedes my closing (or opening) tag
		if (firstOccEarlier(her.getClosingTag(), myCore))
			return 1;

		return 0;
	}

	/**
	 * Compares the suffixes that start at the first "_.#_" marker. For example, "a_.#_7" and
	 * "b_.#_7" match. If either name lacks the marker, the result is false.
	 */
	private static boolean bothElementsHaveTheSameAnnID(String fst,String snd) {
		int firstIndex = fst.indexOf("_.#_");
		int secondIndex = snd.indexOf("_.#_");
		if (firstIndex<0||secondIndex<0)
			return false;
		return fst.substring(firstIndex).equals(snd.substring(secondIndex));
	}

	/**
	 * Orders by sentence and then by word offset. Equal positions or a null argument give false.
	 */
	private static boolean firstOccEarlier(Occurrence first, Occurrence second) {
		if (first==null||second==null)
			return false;
		if (first.getSentenceNum() < second.getSentenceNum())
			return true;
		if (first.getSentenceNum() > second.getSentenceNum())
			return false;
		// if we came here they are in the same sentence...
		return first.getWordOffset() < second.getWordOffset();
	}
	
	/**
	 * At the root each child decides alone. An empty "+" child makes the whole result empty, and
	 * so does a non-empty "-" child. An empty "-" child is skipped, and every other non-empty
	 * child adds its elements to lhs. An empty child with any other operator adds nothing.
	 */
	private TargetEnumeration rootNodeCase(Vector<TargetEnumeration> myResult, Vector<TargetEnumeration> pureResult) {
		Vector<OpeningAndClosingOccurrenceWrapper> lhs = new Vector<OpeningAndClosingOccurrenceWrapper>();
		MyEnumeration res;
		for (int q = 0; q < myResult.size(); q++) {
			res = (MyEnumeration) myResult.elementAt(q);
			if (res.isEmpty()) {
				if (res.getOp().operatorType("+"))
					return new TargetEnumeration(new Object[0],getOperator(),false);
				if (res.getOp().operatorType("-")) {
					continue;
				}
			} else if (res.getOp().operatorType("-"))
				return  new TargetEnumeration(new Object[0],new XMLOperator(getOperator()),false);
			else
				res.addAllElements(lhs);
		}
		// Targets from every child, pure and regular, are kept whole; the root does no range
		// filtering.
		TargetEnumeration toReturn = new TargetEnumeration(lhs.toArray(),getOperator(),false);
		
		
		for (int q = 0; q < myResult.size(); q++) 
			toReturn.addTargets(((TargetEnumeration)myResult.elementAt(q)).getAllTargets());
		
		for (int q = 0; q < pureResult.size(); q++) 
			toReturn.addTargets(((TargetEnumeration)pureResult.elementAt(q)).getAllTargets());
		
		// A root target is reported as one synthetic element whose opening and closing tags both
		// sit at sentence 0, offset 0.
		if (target) {
			OpeningAndClosingOccurrenceWrapper ooocw[] = new OpeningAndClosingOccurrenceWrapper[1];
			ooocw[0] = new OpeningAndClosingOccurrenceWrapper("##.root.##",newOccurrence(0,0,(byte)0),newOccurrence(0,0,(byte)0));
			toReturn.addTargets("##.root.##",ooocw);
		}
		
		return toReturn;
	}
	/**
	 * Builds a fixed-position Occurrence. It serves as the root element's tags and as the open
	 * ends of the ranges in filterNonRelevantTargets.
	 */
	private Occurrence newOccurrence(final int sentence, final int offset, final byte type){
		return new Occurrence(){
			int sentenceNum = sentence;
			int wordOffset = offset;
			byte tokenType = type;
			public int getSentenceNum() {return sentenceNum;}
			public int getWordOffset() {return wordOffset;}
			public byte getTokenType() {return tokenType;}						
		};
	}

	/**
	 * Pairs this node's own tags, then visits each element in document order. First the children's
	 * targets are trimmed by the range between this element and the previous one. Then the element
	 * is classified, and targets inside rejected elements are removed.
	 */
	private TargetEnumeration regularNodeCase(Vector<TargetEnumeration> myResult, Vector<TargetEnumeration> pureResult) {
		TargetEnumeration toReturn;
		MyEnumeration ooocw = constructListOfOpeningAndClosingWithNested();
		if (ooocw==null)
			return new TargetEnumeration(new Object[0],op,false);
		
		Vector<OpeningAndClosingOccurrenceWrapper> bestMatches = new Vector<OpeningAndClosingOccurrenceWrapper>();
		
		OpeningAndClosingOccurrenceWrapper last = null;
		while ( ooocw.hasMoreElements() ) {
			OpeningAndClosingOccurrenceWrapper curr = (OpeningAndClosingOccurrenceWrapper) ooocw.nextElement();
			// The two filter calls come before isAGoodNode so the range trimming is based on the
			// previous element, not on this element's verdict.
			filterNonRelevantTargets(pureResult,curr,last);
			filterNonRelevantTargets(myResult,curr,last);
			if (curr==null)
				break;
			byte ret = isAGoodNode(curr,myResult);
			switch (ret) {
				case GOOD_NODE:
					bestMatches.addElement(curr);
					break;
				default:
					FilterTargets(myResult,curr);
					FilterTargets(pureResult,curr);
					break;
			}
			last = curr;
		}
		// With curr null, a final range runs from (0,0) to the last element's opening tag. If
		// there were no elements, both bounds fall back to (0,0) and Integer.MAX_VALUE.
		filterNonRelevantTargets(pureResult,null,last);
		filterNonRelevantTargets(myResult,null,last);
				
		toReturn = new TargetEnumeration(bestMatches.toArray(),op,false);
		
		for (int q = 0; q < myResult.size(); q++) 
			toReturn.addTargets(((TargetEnumeration)myResult.elementAt(q)).getAllTargets());
		
		for (int q = 0; q < pureResult.size(); q++) 
			toReturn.addTargets(((TargetEnumeration)pureResult.elementAt(q)).getAllTargets());
		
		// The element list and the target list for this node are the same bestMatches array.
		if (target) 
			toReturn.addTargets(this.name,bestMatches.toArray());
		
		return toReturn;
	}

	/**
	 * Does nothing when either element is nested. Otherwise it builds an unnamed range whose
	 * opening is curr's closing tag, or (0,0) when curr is null, and whose closing is last's
	 * opening tag, or Integer.MAX_VALUE in both fields when last is null. Targets inside that
	 * range are then filtered.
	 */
	protected void filterNonRelevantTargets(Vector targets, OpeningAndClosingOccurrenceWrapper curr, OpeningAndClosingOccurrenceWrapper last) {
		if (last!=null&&last.isNested()||curr!=null&&curr.isNested())
			return;
		Occurrence left = (curr == null) ? newOccurrence(0,0,(byte)0) : curr.getClosingTag();  
		Occurrence right = (last == null) ? newOccurrence(Integer.MAX_VALUE,Integer.MAX_VALUE,(byte)0) : last.getOpeningTag();
		FilterTargets(targets,new OpeningAndClosingOccurrenceWrapper("",left,right));
	}

	/**
	 * Rewinds each child enumeration and scans its elements with getPosition. A "-" element inside
	 * myself returns FAULT_NODE at once. A "+" child with no element inside is BAD_NODE, and so is
	 * one whose last element opens before myself. When no non-minus element was found inside, the
	 * node is BAD_NODE unless every child is "-". Example: a single "+" child with one element
	 * inside gives GOOD_NODE.
	 */
	protected byte isAGoodNode(OpeningAndClosingOccurrenceWrapper myself,
			Vector myResult) {
		byte position = 0;
		OpeningAndClosingOccurrenceWrapper oc;
		MyEnumeration myEnum;
		boolean isNotOnlyMinus = false;
		boolean minusIsOk = true;
		for (int q = 0; q < myResult.size(); q++)
			minusIsOk&=((MyEnumeration) myResult.elementAt(q)).getOp().operatorType("-");
		boolean plusIsOK =false;
		for (int i = 0; i < myResult.size(); i++) {
			boolean foundMyselfInsideChild = false;
			myEnum = (MyEnumeration) myResult.elementAt(i);
			myEnum.setLocation(0);
			XMLOperator op = myEnum.getOp();
			while (myEnum.hasMoreElements()) {
				oc = ((OpeningAndClosingOccurrenceWrapper) myEnum.nextElement());
				position = getPosition(oc,myself);
				if (position==0) {
					foundMyselfInsideChild = true;
					if (op.operatorType("-")) {
						return FAULT_NODE;
					} else 
						isNotOnlyMinus = true;
				}
				if (position>0) {
					// we've sent our element beyond mine --> the next
					// element won't be able to be enveloped by me either
					// because they're laid out in order.
					myEnum.goBackwards();
					if (op.operatorType("+")&&!foundMyselfInsideChild)
						return BAD_NODE;
					break;
				}
				if (position<0) {
					// if this is the last potential child
					if (!myEnum.hasMoreElements()&&op.operatorType("+"))
						return BAD_NODE;
				}
			}
			// Despite its name, this flag records a failure: a "+" child exhausted without any
			// element inside myself.
			if (!myEnum.hasMoreElements()&&op.operatorType("+")&&!foundMyselfInsideChild)
				plusIsOK=true;
		}
		if(plusIsOK)
			return BAD_NODE;
		if (!isNotOnlyMinus&&!minusIsOk)
			return BAD_NODE;
		return GOOD_NODE;
	}

	/**
	 * Only TargetEnumeration entries are filtered; any other object in the vector is passed over.
	 */
	protected void FilterTargets(Vector targets,
			OpeningAndClosingOccurrenceWrapper myself) {
		for (int q =0; q<targets.size();q++) {
			Object o = targets.elementAt(q);
			if (o instanceof TargetEnumeration)
				((TargetEnumeration)o).filterAllOccureencesInRange(myself);
		}
		
	}

	/**
	 * Pairs each next opening with the next closing in sequence, with no nesting. It reads
	 * allOccurrences from its current position and does not rewind it.
	 */
	protected MyEnumeration constructListOfOpeningAndClosing() {
		Occurrence occ;
		if (allOccurrences==null)
			return new MyEnumeration(new Object[0],new XMLOperator());
		Vector matches = new Vector();
		while (allOccurrences.hasMoreElements()) {
			occ = allOccurrences.getNextOpening();
			if (occ!=null) {
				matches.add(new OpeningAndClosingOccurrenceWrapper(this.name,occ,allOccurrences.getNextClosing()));
			}			
		}
		MyEnumeration toReturn = new MyEnumeration(matches.toArray(),op);
		return toReturn;

	}
	/**
	 * Rewinds allOccurrences and tracks the nesting depth. An element opened while another is
	 * still open is marked nested. Example: open A, open B, close, close gives A (not nested) and
	 * B (nested). The first close goes to B and the second to A.
	 */
	protected MyEnumeration constructListOfOpeningAndClosingWithNested() {
		SimpleOccurrenceWrapper occ;
		if (allOccurrences==null)
			return new MyEnumeration(new Object[0],new XMLOperator());
		int currentNesting = 0;
		String matchName;
		Vector matches = new Vector();
		allOccurrences.setLocation(0);
		while (allOccurrences.hasMoreElements()) {
			occ = ((SimpleOccurrenceWrapper)allOccurrences.nextElement());
			if (occ.isOpeningTag()) {
				if (occ instanceof OccurrenceWrapper)
					matchName = ((OccurrenceWrapper)occ).getName();
				else 
					matchName = getName();
				// The name comes from the wrapper when it carries one (the attribute or synonym
				// case), otherwise from this node.
				matches.add(new OpeningAndClosingOccurrenceWrapper(matchName,occ.getOccurrence(),null,currentNesting==0?false:true));
				currentNesting++;
			} else {
				currentNesting--;
				putClosingInLocation(occ,matches);
			}
		}
		MyEnumeration toReturn = new MyEnumeration(matches.toArray(),op);
		return toReturn;

	}

	/**
	 * Gives the closing tag to the most recent element still lacking one. A closing tag with no
	 * open element is dropped.
	 */
	protected void putClosingInLocation(SimpleOccurrenceWrapper occ, Vector matches) {
		OpeningAndClosingOccurrenceWrapper current;
		int index = matches.size()-1;
		while (index>=0) {
			current = (OpeningAndClosingOccurrenceWrapper) matches.elementAt(index);
			if (current.doesntHaveClosingTag()) {
				current.addClosingTag(occ);
				return;
			}
			index--;
		}
		
	}
	/**
	 * Only occurrences are cleared; target flags, synonyms and pure children built by checkTargets
	 * stay. Call it between documents, because the add methods append.
	 */
	public void clearPreviousResults() {
		this.allOccurrences = null;
		for (int i = 0; children!=null&&i < children.size(); i++)
			((ResultTree) children.elementAt(i)).clearPreviousResults();
	}
	public ResultTree getFirstChild() {
		if (isALeaf()) return null;
		return ((ResultTree) children.elementAt(0));
	}
	public String getNameWithOp() {
		return op.toString()+name;
	}
	/**
	 * hasChild, isPlus, isMinus and setSynonyms all compare against this form, so the root answers
	 * to "root".
	 */
	public String getName() {
		return name.equals("##.root.##")?"root":name;
	}
	public String getNameToFragmentPrintout() {
		return getName();
	}
	public XMLOperator getOperator() {
		return op;
	}
	protected boolean isALeaf() {
		return children==null;
	}
	public boolean isRoot() {
		return name.equals("##.root.##");
	}
	public void printTree() {
		Debug.print(2,op.toString()+name);
		for (int i = 0; children!=null&&i < children.size(); i++)
			((ResultTree) children.elementAt(i)).printTree();
	}
	/**
	 * A tag node writes its operator and opening tag, then each child after level tabs, then the
	 * closing tag one tab less. The root omits its own tags. A term node writes one line. This
	 * method does not indent its own opening line; the caller's tilt does.
	 */
	public void printAsXMLFragment(StringBuffer buff,int level) {
		if (isTag) {			
			if (!isRoot())
				buff.append(op.toString()+"<"+getNameToFragmentPrintout()+">" + '\n');
			StringBuffer tilt = tilt(level);
			for (int i = 0; children!=null&&i < children.size(); i++)  {
				buff.append(tilt);
				((ResultTree) children.elementAt(i)).printAsXMLFragment(buff,level+1);
			}
			if (!isRoot())
				buff.append(tilt.delete(0,TILT.length())+"</"+getNameToFragmentPrintout()+">" + '\n');
		} else 
			buff.append(op.toString()+getNameToFragmentPrintout() +'\n');
	}
	static final String TILT = "\t";
	StringBuffer tilt(int level) {
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < level; i++) 
			buff.append(TILT);
		return buff;
	}
	public void updateName(String newName) {
		name = newName;
	}
	/**
	 * Only the root does the work, and other nodes return an empty vector. An empty array makes
	 * this node the target. Because harare is passed as both arguments, addAllNonePureTargets
	 * overwrites it with the shortest stripped form of each path. Paths reduced to "/" were fully
	 * consumed by tag nodes that became targets. The others go to addAllPureTargets with their
	 * original text.
	 */
	public Vector checkTargets(String harare[]) {
		Vector purePath = new Vector();
		if (harare.length == 0) {
			this.target = true;
			return purePath;
		}
		if (isRoot()) {
			String[] fullTargets = new String[harare.length];
			for (int i = 0; i < harare.length; i++){
				fullTargets[i] = harare[i];
			}
			addAllNonePureTargets(harare,harare);
			int count = 0;
			for (int i = 0; i < harare.length; i++) 
				if (!harare[i].equals("/")) 
					count++;
			String[] targets = new String[count];
			int[] depths = new int[count];
			
			int fillPointer=0;
			for (int i = 0; i < harare.length; i++) 
				if (!harare[i].equals("/")) {
					targets[fillPointer] = fullTargets[i];
					// Depth counts how many leading segments tag nodes stripped; zero marks a path
					// that matched no node and is treated as top level.
					depths[fillPointer] = calculateDepth(harare[i], fullTargets[i]);
					fillPointer++;
				}
			boolean[] isTopLevel = new boolean[targets.length];
			for (int i = 0; i < isTopLevel.length; i++) {
				if (depths[i]==0)
					isTopLevel[i] = true;
				else
					isTopLevel[i] = false;
			}
			addAllPureTargets(targets,isTopLevel,"",purePath);
		}
		
		return purePath;
	}
	/**
	 * Token count of the original path minus that of the stripped one. Example: "/b/" from "/a/b/"
	 * gives 2-1=1.
	 */
	private int calculateDepth(String harare_i, String fullTarget_i) {
		StringTokenizer fst = new StringTokenizer(harare_i,"/");
		StringTokenizer snd = new StringTokenizer(fullTarget_i,"/");
		int first = fst.countTokens();
		int second = snd.countTokens();
		return second-first;
	}
	/**
	 * A tag node strips a leading "/name/" and keeps the trailing slash, so "/a/b/" at node a
	 * becomes "/b/". A remainder of "/" makes the node a target. Each child gets its own stripped
	 * copy, while fullTargets is shared and keeps the shortest form.
	 */
	protected void addAllNonePureTargets(String harare[], String fullTargets[]) {
		String[] freshHarare = new String[harare.length];
		for (int i = 0; i < harare.length; i++) {
			String curr = harare[i];
			int index = curr.indexOf("/" +name+"/");
			if (index == 0&&isTag) {
				curr = curr.substring(index+name.length()+1);
				if (curr.equals("/")&&isTag)
					target = true;
			}
			freshHarare[i] = curr;
			fullTargets[i] = (fullTargets[i].length() > curr.length()) ? curr : fullTargets[i];
		}		
		for (int i = 0; children!=null&&i < children.size(); i++) {
			ResultTree child = (ResultTree) children.elementAt(i);
			child.addAllNonePureTargets(freshHarare,fullTargets);
		}		
	}
	/**
	 * Paths that start at this node, or any path at the root, are stripped. If no tag child
	 * matches the next segment, the remainder is grown as a chain of PureResultTree children and
	 * recorded, and the path becomes "/". At the root this happens only for top-level paths. A
	 * top-level path that does not start at this node becomes "/" for the children.
	 */
	protected void addAllPureTargets(String harare[], boolean[] isTopLevel, String parentPath, Vector purePath) {
		if (harare.length==0)
			return;
		String myPath = parentPath+"/"+getName();
		String[] wonderingHarare = new String[harare.length];
		boolean[] wonderingIsTopLevel = new boolean[isTopLevel.length];
		for (int i = 0; i < harare.length; i++) {
			String curr = harare[i];
			int index = curr.indexOf("/" +name+"/");
			/**
			 * if the name of this node isn't the first word in the path
			 * and it's not the root, then this node isn't a direct child
			 * of any previous tag that had "/" as a path.
			 */
			if (index==0||isRoot()){
				String wonder = isRoot() ? curr : curr.substring(index+name.length()+1);
				// Children of the root never get the top-level flag from here; a non-root node
				// that matched passes it on as true.
				wonderingIsTopLevel[i] = isRoot() ? false : true;
				
				boolean isPure = true;
				for (int j = 0; children!=null&&j < children.size(); j++) {
					ResultTree child = (ResultTree) children.elementAt(j);
					boolean myChildTheSameAtMe = child.doesPathStartWithMyName(wonder);
					if (myChildTheSameAtMe&&child.isTag) {
						isPure = isPure && false;
						break;
					}					
				}
				if (isPure) {
					if (!isRoot()||isRoot()&&isTopLevel[i]) {
						addPurePath(wonder);
						purePath.add(new PurePathContainer(myPath,wonder));
						wonderingHarare[i] = "/";
					} else
						wonderingHarare[i] = wonder;
				} else 
					wonderingHarare[i] = wonder;
			} else {
				if (isTopLevel[i]) {
					wonderingHarare[i] = "/";						
					wonderingIsTopLevel[i] = true;
				} else {
					wonderingHarare[i] = curr;
					wonderingIsTopLevel[i] = false;
				}
			}
		}		

		for (int q = 0; children!=null&&q < children.size(); q++) {
			ResultTree child = (ResultTree) children.elementAt(q);
			child.addAllPureTargets(wonderingHarare,wonderingIsTopLevel,myPath,purePath);
		}
		return;
		
	}

	/**
	 * Splits off the first segment as a new pure child and recurses with the rest. Example:
	 * "/x/y/" gives a child x holding a child y, and y becomes the target when "" is reached. A
	 * last segment without a trailing slash makes the receiving node the target instead.
	 */
	protected void addPurePath(String pPath) {
		if (pPath.startsWith("/"))
			pPath = pPath.substring(1);
		int index = pPath.indexOf('/');
		if (index<0) {
			this.setTarget(true);
			return;
		}
		String secondPart = pPath.substring(0,index);
		String firstPart = pPath.substring(index+1);
		PureResultTree pureChild = new PureResultTree(secondPart,new XMLOperator(),true);
		addChild(pureChild);
		pureChild.addPurePath(firstPart);
	}

	/**
	 * Compares only the first segment after an optional leading slash; "/b/c/" gives "b".
	 */
	protected boolean doesPathStartWithMyName(String path) {
		if (path.startsWith("/"))
			path = path.substring(1);
		String secondPart = path;
		int index = path.indexOf('/');
		if (index>=0)
			secondPart = path.substring(0,index);
		return secondPart.equals(name);
	}

	/**
	 * Every node passes every match on to its children whatever it does itself. The root keeps
	 * nothing and stops only for LexicalAffinity keywords. A multi-word phrase leaves kw null, so
	 * this node ignores it. Example: node "title" with kw "TITLE._s_" gets an opening tag.
	 */
	public void fastAddResult(DocScore.Match match) {
		String kw = null;
		if (isRoot() ) {
			if (match.getKeyword() instanceof LexicalAffinity)
				return;
		}
		else {			
			Keyword keyword = match.getKeyword();
			if (!(keyword instanceof Phrase))
				kw = match.getKeyword().getWord();
			else {
				if (keyword instanceof Phrase&&((Phrase)keyword).getWords().size()==1) {
					kw = ((AutoWord)((Phrase)keyword).getWords().elementAt(0)).getWord();
				}
			}
			if (kw!=null) {
				if (isSpan( kw) &&isTag) {
					if (kw.equalsIgnoreCase(name+"._s_") || isStartSynonym(kw)||attributeMatch(kw.toLowerCase(),"._s_"))
						addOpeningTag(match,op);
					else if (kw.equalsIgnoreCase(name+"._e_") || isEndSynonym(kw)||attributeMatch(kw.toLowerCase(),"._e_"))
						addClosingTag(match,op);
				} else if ( !isTag &&  !isSpan( kw) && (kw.equalsIgnoreCase(name)||isSynonym(kw)) )
					addOpeningTag(match,op);
			}
		}
	
		for (int i = 0; children!=null&&i < children.size(); i++)
			((ResultTree) children.elementAt(i)).fastAddResult(match);
	}
	/**
	 * The end marker may appear anywhere in kw, but the synonym test uses kw with everything from
	 * the last span marker removed.
	 */
	protected boolean isEndSynonym(String kw) {
		if (kw.indexOf("._e_") >= 0 && isSynonym((String)removeESSuffix(kw)))
				return true;
		return false;
	}

	protected boolean isStartSynonym(String kw) {
		if (kw.indexOf("._s_") >= 0 && isSynonym((String)removeESSuffix(kw)))
				return true;
		return false;
	}

	/**
	 * Cuts at the last "._e_", or at the last "._s_" if there is none. Example: "chap._e_" gives
	 * "chap". A word with neither marker is returned unchanged.
	 */
	protected String removeESSuffix(String kw ) {
		int index = kw.lastIndexOf("._e_");
		if (index<0) index = kw.lastIndexOf("._s_");
		if (index<0) return kw;
		return kw.substring(0,index);
	}

	/**
	 * Without synonyms this is always false; otherwise the answer is Tags.isBreaking for the word.
	 */
	protected boolean isSynonym(String word) {
		if (synonyms==null)
			return false;
		return this.synonyms.isBreaking(word);
	}

	protected boolean isSpan(String keyword) {
		return keyword.endsWith("._s_") || keyword.endsWith("._e_");
		
	}

	
	/**
	 * Checks if a minus is exist in the query
	 */
	public boolean isMinusExist() {
		// Stops at this node's own "-"; otherwise it checks every child and ORs the answers.
		if (op.operatorType("-"))
			return true;
		boolean res = false;
		for (int i = 0; children!=null && i<children.size(); i++)
			res|=((ResultTree)children.elementAt(i)).isMinusExist(); 
		return res;
	}
	
	/**
	 * Checks if an intersection is exist in the query
	 */
	public boolean isIntersectionExist() {
		// This implementation adds no true value of its own, so the answer comes only from the
		// children's calls.
		boolean res = false;
		for (int i = 0; children!=null && i<children.size(); i++)
			res|=((ResultTree)children.elementAt(i)).isIntersectionExist(); 
		return res;
	}
	
	/**
	 * Checks if an union is exist in the query
	 */
	public boolean isUnionExist() {
		boolean res = false;
		for (int i = 0; children!=null && i<children.size(); i++)
			res|=((ResultTree)children.elementAt(i)).isUnionExist(); 
		return res;
	}

	/**
	 * Check if the node enters to the result document as a union
	 */
	public boolean isPlus(String name) {
		// Depth-first, and it stops at the first node whose getName form matches with a "+"
		// operator.
		if (getName().equals(name) && op.operatorType("+"))
			return true;
		for (int i = 0; children!=null && i<children.size(); i++)
			if (((ResultTree)children.elementAt(i)).isPlus(name))
				return true;
		return false;
	}

	/**
	 * Check if the node enters to the result document as a criteria
	 */
	public boolean isMinus(String name) {
		if (getName().equals(name) && op.operatorType("-"))
			return true;
		for (int i = 0; children!=null && i<children.size(); i++)
			if (((ResultTree)children.elementAt(i)).isMinus(name))
				return true;
		return false;
	}
	public void setSynonyms(Tags synonyms) {
		this.synonyms = synonyms;		
	}

	/**
	 * Sets the synonyms on every node of this subtree with that name, not just the first.
	 */
	public void setSynonyms(String tag, Tags synonyms) {
		if (getName().equals(tag)) 
			this.synonyms = synonyms;
		for (int i = 0; children!=null && i<children.size(); i++)
			((ResultTree)children.elementAt(i)).setSynonyms(tag,synonyms);
	}
	
		
	/**
	 * Tag nodes lose any operator when removeTags is set; term nodes lose only a "+" and only when
	 * removePlus is set. Both get the default XMLOperator.
	 */
	public void removeOps(boolean removeTags, boolean removePlus) {
		if (this.isTag && removeTags)
			op = new XMLOperator();
		else if (!this.isTag && removePlus) {
			if (op.operatorType("+"))
				op = new XMLOperator();
		}
			
		for (int i = 0; children!=null && i<children.size(); i++)
			((ResultTree)children.elementAt(i)).removeOps(removeTags, removePlus);
	}

	public void setOperator(String operator) {
		op = new XMLOperator(operator);
	}

	/**
	 * Here it only recurses, passing this node as the argument; its own parameter is not read.
	 */
	public void inheritOccurrencesToOneOfChildren(ResultTree huji) {
		for (int i = 0; children!=null && i<children.size(); i++)
			((ResultTree)children.elementAt(i)).inheritOccurrencesToOneOfChildren(this);
	}

	MingledOccurrencesEnumeration getAllOccurrences() {
		return allOccurrences;
	}

	public void inheritNamesToRangeNodes(String ancestorName) {
		for (int i = 0; children!=null && i<children.size(); i++) 
			((ResultTree)children.elementAt(i)).inheritNamesToRangeNodes(this.name);		
	}
	public boolean hasChildren() {
		return children != null && children.size()>0;		
	}
	/**
	 * Adds a plain term child only for the exact value "1", and not when a child already has the
	 * same name after trimming and ignoring case.
	 */
	public void AddTermToResultTree( String term, String value) {
		if( value.equals("1") && !hasChild(term) )
			addChild( new ResultTree( term, new XMLOperator(),false) );
	}
	protected boolean hasChild(String term) {
		for (int i=0; children!=null && i < children.size(); i++) 
			if (((ResultTree)children.elementAt(i)).getName().trim().equalsIgnoreCase(term.trim()))
				return true;
		
		return false;
	}
	public boolean isAttributeRelated() {
		return isAttributeRelated;
	}

	public void setIsAttributeRelated(boolean b) {
		isAttributeRelated = b;
	}
	
	/**
	 * Always false unless the node is attribute-related. Otherwise kw must start with name plus
	 * "_.#_" and end with the given suffix. Example: node "item" with "item_.#_x._s_" matches
	 * "._s_".
	 */
	protected boolean attributeMatch(String kw, String type) {
		if (!isAttributeRelated )
			return false;
		return (kw.startsWith(name+"_.#_") && kw.endsWith(type));		
	}
	
	protected static String copyright() {
		return "/**************************************************************************/\n" +
	    "/*  Licensed Materials - Property of Acme                                 */\n" +
	    "/*  (c) Copyright Acme Ltd 2003,2004.                                     */\n" +
	    "/*  All rights reserved.                                                  */\n" +
	    "/*                                                                        */\n" +
	    "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
	    "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
	    "/* Acme Ltd.                                                              */\n" +
	    "/**************************************************************************/";
	}
}

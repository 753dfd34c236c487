/*
 * Translates an XPath select expression into an XML fragment string plus a list of target element
 * names. translateXpath rejects text containing unsupported axes or functions, parses the rest
 * with the org.apache.xpath parser, and hands the compiled Expression to buildExpressionSubTree.
 * That method picks a handler by expression class, and the handlers call back into it for their
 * operands. Each handler returns a SubFragment: the ResultTree nodes to attach at the caller's
 * level, and optionally the deepest node where a further condition should be nested. Top-level
 * path handlers append names to the shared target Vector, while predicate operands get null so
 * their steps never become targets.
 */
package com.ibm.hrl.juru.xmlsearch.xmlparsing;

import com.ibm.hrl.juru.xml.Tags;
import com.ibm.hrl.juru.xmlsearch.XMLOperator;
import com.ibm.hrl.juru.xmlsearch.exceptions.NonLegitimateXpathExpression;
import com.ibm.hrl.juru.xmlsearch.filtering.OneOfResultTree;
import com.ibm.hrl.juru.xmlsearch.filtering.RangeResultTree;
import com.ibm.hrl.juru.xmlsearch.filtering.ResultTree;
import com.ibm.hrl.utils.Debug;

import java.util.Vector;

import javax.xml.transform.TransformerException;

import org.apache.xpath.Expression;
import org.apache.xpath.ExpressionOwner;
import org.apache.xpath.XPath;
import org.apache.xpath.XPathVisitor;
import org.apache.xpath.axes.AxesWalker;
import org.apache.xpath.axes.ChildTestIterator;
import org.apache.xpath.axes.DescendantIterator;
import org.apache.xpath.axes.LocPathIterator;
import org.apache.xpath.axes.PredicatedNodeTest;
import org.apache.xpath.axes.SelfIteratorNoPredicate;
import org.apache.xpath.axes.UnionPathIterator;
import org.apache.xpath.axes.WalkingIterator;
import org.apache.xpath.functions.FuncContains;
import org.apache.xpath.functions.FuncNot;
import org.apache.xpath.objects.XNumber;
import org.apache.xpath.objects.XObject;
import org.apache.xpath.objects.XString;
import org.apache.xpath.operations.And;
import org.apache.xpath.operations.Equals;
import org.apache.xpath.operations.Gt;
import org.apache.xpath.operations.Gte;
import org.apache.xpath.operations.Lt;
import org.apache.xpath.operations.Lte;
import org.apache.xpath.operations.Neg;
import org.apache.xpath.operations.NotEquals;
import org.apache.xpath.operations.Operation;
import org.apache.xpath.operations.Or;

public class XpathTranslator {

	/**
	 * Top of the tree for the current translation, replaced on every translateXpath call; the
	 * top-level relevant elements become its children.
	 */
	ResultTree root; 
	/**
	 * Text of the expression being translated, kept only so processPredicates can quote it in its
	 * error message.
	 */
	String xpathExpression;
	/**
	 * Substrings that make translation fail, matched against the expression after spaces are
	 * removed, so "count (" is caught as well as "count("; entries ending in "(" are reported as
	 * functions.
	 */
	String[] problematicXpathExpressions = {
		    "ancestor-or-self",
		    "descendant-or-self",
		    "following-sibling",
		    "count(",
		    "id(",
		    "last(",
		    "name(",
		    "namespace-uri(",
		    "position(",
		    "concat(",
		    "normalize-space(",
		    "starts-with(",
		    "string(",
		    "string-length(",
		    "substring(",
		    "substring-after(",
		    "substring-before(",
		    "translate(",
		    "ceiling(",
		    "floor(",
		    "number(",
		    "round(",
		    "sum(",
		    "false(",
		    "true(",
		    "boolean(",
		    "lang(",
		    "text("
		};

	
	/**
	 * Builds the fragment and target list for one expression; the instance fields are overwritten
	 * here, so two translations must not share an instance at the same time.
	 */
	public FragmentAndTarget translateXpath(String xpath) throws NonLegitimateXpathExpression
	{
		xpathExpression = xpath;

		root=new ResultTree("root", null, true);
		FragmentAndTarget result=null;
		// Collects target element names in the order the path handlers append them;
		// FragmentAndTarget later joins them into a Tags value.
		Vector tes=new Vector();
		// The text check runs before parsing, so a listed function is rejected with a message
		// naming it even when the parser would accept it.
		AssertExpressionsWeDontSupport(xpath);
		try
		{
			// Parse errors surface as TransformerException and are rewrapped below, keeping only
			// the message.
			XPath xpathExp = new XPath(xpath, null, null, XPath.SELECT, null);
			Expression finalExpression = xpathExp.getExpression();
			SubFragment ret  = buildExpressionSubTree(finalExpression, tes);
			ResultTree relevants[] = (ret!=null) ? ret.getRelevantElements() : null;
			for (int i=0;relevants!=null && i<relevants.length;i++)
			{
				// A lone top-level element is forced to operator "+"; with several elements, such
				// as union branches, each keeps the operator its handler gave it, for example ""
				// from handleUnion.
				if (relevants.length==1)
					relevants[i].setOperator("+");
				root.addChild(relevants[i]);
			}
		}
		catch(TransformerException e)
		{
			throw new NonLegitimateXpathExpression(e.getMessage());
		}
		StringBuffer buf = new StringBuffer();
		// Serialises the whole tree, starting at level 0, into buf; the fragment is produced even
		// when no element was attached to root.
		root.printAsXMLFragment(buf,0);
		
		result = new FragmentAndTarget(buf.toString(), tes);
		return result;
	}

	/*Handles each sub expression 
	Invokes the appropriate method for transforming the expression into xml fragment
	Since each xpath expression is represented by a tree branch, this method also joins 
	the branches together.
	*/
	
	SubFragment buildExpressionSubTree(Expression expression, Vector tes) throws NonLegitimateXpathExpression
	{ 
		// A multi-step path starts from its first walker so translateFromCurrLocation can follow
		// the walker chain. The more specific iterator classes are tested before the general
		// LocPathIterator branch at the end so they reach their own handlers.
		if (expression instanceof WalkingIterator)
			return handleAxesWalker(((WalkingIterator)expression).getFirstWalker(), tes);
		if (expression instanceof ChildTestIterator)
			return handleChildTestIterator(expression, tes);
		if (expression instanceof AxesWalker) 
			return handleAxesWalker(expression, tes);
		// Both XPath not() and unary minus become a negated group node.
		if ( expression instanceof FuncNot || expression instanceof Neg)  
			return handleNeg(expression);
		// contains() is handled like equality: a left path or self step compared with a right
		// value.
		if ( expression instanceof Equals || expression instanceof NotEquals || expression instanceof FuncContains)
			return handleEquals(expression);
		if (expression instanceof And)
			return handleAnd(expression);
		if (expression instanceof UnionPathIterator)
			return handleUnion(expression, tes);
		if (expression instanceof Or)
			return handleOr(expression);
		// Literals become value leaves with no children.
		if (expression instanceof XString || expression instanceof XNumber)
			return handleXObject(expression);
		if (expression instanceof Gt || expression instanceof Gte || expression instanceof Lt || expression instanceof Lte)
			return handleRange(expression);
		if (expression instanceof LocPathIterator)
			return handleLocPathIterator(expression, tes);
		// Any other expression class, for example an arithmetic operator such as mod, ends the
		// whole translation with this exception.
		throw new NonLegitimateXpathExpression("There is an Xpath operation we can't translate to XMLFragment");
	}

	/*Process the element predicate, generates fragment & returns it to its father*/
	
	public void processPredicates(PredicatedNodeTest step,ResultTree currElement) throws NonLegitimateXpathExpression
	{
		// Steps without predicates get no extra child, so their node stays a plain element.
		int numOfPredicates=step.getPredicateCount();
		if (numOfPredicates<=0)
			return;
		// All predicates of one step share a single "+" group node, so for cd[a][b] the elements
		// of both a and b become children of the same node, which is then appended last to
		// currElement.
		XMLOperator op=new XMLOperator("+");
		ResultTree disElement = new OneOfResultTree("ONE___OF_NODE",op, true);
		for (int i=0;i<numOfPredicates;i++)
		{
			// A null target vector is passed because names inside a predicate are conditions, not
			// targets.
			SubFragment ret  = buildExpressionSubTree(step.getPredicate(i), null);
			ResultTree relevants[] = (ret!=null) ? ret.getRelevantElements() : null;
			// A null SubFragment, for instance from an unhandled LocPathIterator kind, is fatal
			// here; an empty array, as from a self step, passes and adds nothing.
			if (relevants==null)
				throw new NonLegitimateXpathExpression("There was something wrong with the translation of: "+xpathExpression );
			for (int j=0;relevants!=null && j<relevants.length;j++)
				disElement.addChild(relevants[j]);
		}
		// The group is attached even when every predicate added zero elements, as in "[.]", which
		// leaves an empty group node.
		currElement.addChild(disElement);
	}

	
	/*
	    test Cases: 
	    1. &lt;- toXMLFRag
	    1.a gt, -> &lt
	    1.b ge -> &le;
	    2. &gt; toXMLFrag
	    3. &le; toXMLFrag
	    4. ge toXMLFrag

	*/
	SubFragment handleRange(Expression expression) throws NonLegitimateXpathExpression {
		// The token follows the operator class as written, with the operands not swapped, so
		// "price > 10" gets "range.gt.".
		String rangeToken ;
		if (expression instanceof Gt)
			rangeToken ="range.gt.";
		else if (expression instanceof Gte)
			rangeToken ="range.ge.";
		else if (expression instanceof Lt)
			rangeToken ="range.lt.";
		else if (expression instanceof Lte)
			rangeToken ="range.le.";
		else
			return null;
		
		Expression leftExpression = ((Operation)expression).getLeftOperand();
		Expression rightExpression = ((Operation)expression).getRightOperand();
		
		/* Handle the left side*/
		SubFragment ret  = buildExpressionSubTree(leftExpression, null);
		
		/* Get the context on which we need to perform the query)*/
		ResultTree relevants[] = (ret!=null) ? ret.getRelevantElements() : null;
		String tagName = "";
		// The deepest node of the left side is where the range query is nested; for "price > 10"
		// the left ChildTestIterator returns the price node as deepest.
		ResultTree currElement = (ret!=null) ? ret.getDeepestElement() : null;
		/* Special case: don't have currElement, but left side contains an element ==> current element=last element*/
		if (currElement==null&& relevants!=null && relevants.length>0)
			currElement=relevants[relevants.length-1];
		// The compared element's name is handed to RangeResultTree; it stays "" when the left side
		// yields no element.
		if (currElement!=null)
			tagName = currElement.getName();
		
		/*Handle the right side, we are sure that this representation is a leaf*//* Make a query element*/
		ret  = buildExpressionSubTree(rightExpression, null);
		// Only the first relevant element of the right side is used as the bound, so a
		// multi-element right side loses its other elements.
		ResultTree rightRelevants[] = (ret!=null) ? ret.getRelevantElements() : null;
		if (rightRelevants==null || rightRelevants.length==0)
			throw new NonLegitimateXpathExpression("A range expression must have a value as a right operand");
		ResultTree rangeQueryElement = new RangeResultTree(rangeToken, new XMLOperator(), true, tagName);
	
		// Trace for "price > 10": the price node gets a child range.gt. node, which holds the leaf
		// "10".
		rangeQueryElement.addChild(rightRelevants[0]);
		
		if (currElement!=null) /*Place the query as the last child of currElement and return*/
		{
			currElement.addChild(rangeQueryElement);
			// The left side's relevant elements are returned, so the caller attaches the whole
			// left chain with the range buried at its deepest node.
			return new SubFragment(relevants);
		}
		else
		{
			// With no left element, for example a self step that gives an empty array, the range
			// node itself becomes the relevant element.
			ResultTree[] retArr={rangeQueryElement};
			return new SubFragment(retArr);
		}	
	}
	
	/*1 test case: 
	 Test Case: an element with predicate (all built-in test cases)
	
	*/
	SubFragment handleLocPathIterator(Expression expression, Vector tes) throws NonLegitimateXpathExpression
	{
		// Self becomes an empty array rather than null, so callers see "no element" instead of a
		// failure; handleEquals then returns the right-side leaves on their own.
		if (expression instanceof SelfIteratorNoPredicate) /*It's just the "self"*/
		{
			ResultTree[] ret = new ResultTree[0];
			return new SubFragment(ret);
		}
		// Handled like a child step: one named node with its predicates attached and its local
		// name recorded as a target.
		if (expression instanceof DescendantIterator)
		{
			/*Get the local name of this step*/
			ResultTree[] ret= new ResultTree[1]; 
			ret[0]=new ResultTree( ((DescendantIterator)expression).getLocalName(),new XMLOperator(), isTag());
			/*Add the predicates of the current step*/
			processPredicates((DescendantIterator)expression, ret[0]);
			/*handle following */
			if (tes!=null)
				tes.addElement( ((DescendantIterator)expression).getLocalName());
			return new SubFragment(ret,ret[0]);
		}
		// Other LocPathIterator kinds return null. processPredicates and handleAnd throw on null,
		// handleOr and handleNeg treat it as empty, and at top level root gets no children.
		return null;
	}
	/* 1.a 1.b test case: 
	 Test Case: an element with predicate (all built-in element test cases)
 	  
	 */

	
	SubFragment handleChildTestIterator(Expression expression, Vector tes) throws NonLegitimateXpathExpression
	{
		/*Get the local name of this step*/
		String localName =((ChildTestIterator)expression).getLocalName();
		ResultTree[] ret= new ResultTree[1]; 
		// A single node whose predicates are attached as a group child, with isTag() marking it as
		// an element rather than a value.
		ret[0]=new ResultTree( localName,new XMLOperator(), isTag());
		/*Add the predicates of the current step*/
		processPredicates((ChildTestIterator)expression, ret[0]);
		/*handle following */
		if (tes!=null)
			tes.addElement(localName);
		// The same node is both the relevant element and the deepest one, so an equality or range
		// on this step nests inside it.
		return new SubFragment(ret, ret[0]);
	}
	
	/*Handle a walker*/
	/* Test case: a path (of length 1 or more) from current position (1 or more elements)*/
	SubFragment handleAxesWalker(Expression expression, Vector tes) throws NonLegitimateXpathExpression
	{
		// The dummy node collects the chain built below it; only its first child is returned, and
		// the dummy itself never reaches the output.
		ResultTree dummyRoot= new ResultTree("dummy",new XMLOperator(), isTag());
		ResultTree leaf = translateFromCurrLocation((AxesWalker)expression,dummyRoot);
		ResultTree[] rootArr=new ResultTree[1];
		rootArr[0]=dummyRoot.getFirstChild();
		// leaf is null when the path has no named step, and that null is still appended to the
		// targets.
		String leafTagName = leaf ==null ? null: leaf.getName();
		if (tes!=null)
			tes.addElement(leafTagName);
		return new SubFragment(rootArr, leaf);
	}
	
	/*Translate an xpath subexpression to a chain of XMLFragment elements added under parent.
	Returns the deepest element of the chain, or null if no named step was found */
	
	ResultTree translateFromCurrLocation(AxesWalker curr, ResultTree parent) throws NonLegitimateXpathExpression
	{
		// The recursion ends here once the walker chain is exhausted.
		if ( curr == null)
			return null;
		ResultTree ret=null;
		String localName = curr.getLocalName();
		// Skips walkers with no local name until a named one appears; predicates on a skipped
		// walker are not processed, because processPredicates runs only on the walker found.
		while (curr!=null && (localName==null || localName.equals("")))
		{
			curr=curr.getNextWalker();
			if (curr!=null)
				localName=curr.getLocalName();
		}
		
		if (localName==null||localName.equals(""))
			return ret;
		
		XMLOperator xmlOperator = new XMLOperator("+");
		// Every named step becomes an element node with operator "+".
		ResultTree currElement = new ResultTree(localName,xmlOperator, true);
		// Predicates are added before the recursion, so inside a step its predicate group comes
		// before the next step's node in child order.
		processPredicates(curr, currElement);
		// The rest of the chain is built under currElement and returns its deepest node; a null
		// result means this step is the last named one and so is itself deepest.
		ret=translateFromCurrLocation(curr.getNextWalker(), currElement);
		if (ret==null)
			ret=currElement;
		// Trace for catalog/cd[p]/price: dummy gets catalog, which holds cd, which holds the p
		// group followed by price; price is returned.
		parent.addChild(currElement);
		return ret;
		
	}
	
	/* Exhaustives test cases:
	 1. An expression with - operation
	 1.a contains (-)
	 2. An arithmetic expression
	 All the three above are acceptable
	 */

	SubFragment handleNeg(Expression expression) throws NonLegitimateXpathExpression
	{
		ResultTree[] ret=new ResultTree[1]; 
		// A single "-" group holds every relevant element of the inner expression, so the whole
		// inner condition is negated as one unit.
		ret[0]=new OneOfResultTree("ONE___OF_NODE",new XMLOperator("-"),true);
		/*Get the inner expression*/
		Expression inner= (expression instanceof FuncNot) ? ((FuncNot)expression).getArg0() : ((Neg) expression).getExpression();
		/*Generate subFrag. for inner + return*/
		SubFragment subFrag=buildExpressionSubTree(inner,null);
		ResultTree relevants[] = (subFrag!=null) ? subFrag.getRelevantElements() : null;
		for (int j=0;relevants!=null && j<relevants.length;j++)
			ret[0].addChild(relevants[j]);
		// No deepest element is set, so an enclosing equality cannot nest a value inside a
		// negation.
		return new SubFragment( ret);
		
	}

	/*Test cases:
	1. Any XString X
	2. Any XNumer an
	all the above are legit
	*/
	SubFragment handleXObject(Expression expression) throws NonLegitimateXpathExpression
	{
		ResultTree[] ret=new ResultTree[1];
		// The literal's string form becomes the node name, and !isTag() marks the node as a value
		// leaf rather than an element.
		String val= ((XObject)expression).toString();
		ret[0]=new ResultTree(val,new XMLOperator(), !isTag());
		return new SubFragment( ret);
	}


	/* Test cases:
	 1. A union expression with two paths
	*/
	SubFragment handleUnion(Expression expression, Vector tes) throws NonLegitimateXpathExpression
	{
		if (!(expression instanceof UnionPathIterator))
			return null;
		
		UnionPathIterator upIter =(UnionPathIterator)expression; 
		// The visitor records each location-path operand of the union in visit order; it returns
		// false so the walk does not descend into those paths.
		MyXpathVisitor myXpathVisitor = new MyXpathVisitor(this);
		MyExpressionOwner expOwner=new MyExpressionOwner();
		upIter.callVisitors(expOwner, myXpathVisitor);
		Vector vec =myXpathVisitor.getExpressions();
		ResultTree[] ret=new ResultTree[vec.size()];
		for (int i=0;i<vec.size();i++)
		{
			/*BUild sub fragment for each element in the vector */
			SubFragment subFrag  = buildExpressionSubTree((Expression)vec.elementAt(i),null);
			ResultTree elArr[]  =(subFrag!=null) ? subFrag.getRelevantElements() : null;
			// Only the first relevant element of each branch is kept, and a branch that yields
			// nothing leaves a null slot in the array.
			ret[i]= (elArr!=null && elArr.length>0) ? elArr[0] : null;
			ResultTree leaf = (subFrag!=null) ? subFrag.getDeepestElement() : null;
			String leafTn = (leaf ==null ? null : leaf.getName());
			// Each branch contributes its deepest name as a target, possibly null.
			if (tes!=null)
				tes.addElement(leafTn);
			if (ret[i]!=null)
				ret[i].setOperator("");
		}
		return new SubFragment(ret);
	}

	/* Test cases:
	 1. An OR predicate with two sub expressions	 */
	
	SubFragment handleOr(Expression expression) throws NonLegitimateXpathExpression
	{
	    Expression leftExpression = null;
	    Expression rightExpression = null;
	    if (expression instanceof Or) {
		leftExpression = ((Or)expression).getLeftOperand();
		rightExpression = ((Or)expression).getRightOperand();
		SubFragment leftSubFrag  = buildExpressionSubTree(leftExpression, null);
		SubFragment rightSubFrag  = buildExpressionSubTree(rightExpression, null);
		// An untranslatable side counts as empty here instead of failing.
		ResultTree leftRel[] = (leftSubFrag!=null) ? leftSubFrag.getRelevantElements() : new ResultTree[0];
		ResultTree rightRel[] = (rightSubFrag!=null) ? rightSubFrag.getRelevantElements() : new ResultTree[0];
		ResultTree[] ret = new ResultTree[leftRel.length+rightRel.length];
		int childSerial = 0;
		// Each left element is wrapped in its own default-operator group, so "a or b" becomes
		// [group(a), group(b)].
		for (int i = 0; i<leftRel.length;i++, childSerial++) {
		    ResultTree oneOfRes =
			new OneOfResultTree("ONE___OF_NODE",new XMLOperator(),true);
		    oneOfRes.addChild(leftRel[i]);
		    
		    ret[childSerial] = oneOfRes;
		}
		for (int i = 0; i<rightRel.length;i++, childSerial++) {
		    ResultTree currRes = rightRel[i];
		    // A right element is passed through unwrapped only when it is already a group with
		    // operator ""; anything else gets its own wrapper like the left side.
		    if (!(currRes instanceof OneOfResultTree && currRes.getOperator().operatorType(""))) {
			ResultTree oneOfRes =
			    new OneOfResultTree("ONE___OF_NODE",new XMLOperator(),true);
			oneOfRes.addChild(currRes);
			currRes = oneOfRes;
		    
		    }
		    ret[childSerial] = currRes;
		}
		    
		return new SubFragment(ret);
		
		
	    }
	    // Reached only for a non-Or argument, which the dispatcher never passes.
	    return null;
	}
	
	
	/*Test cases 
	1) an AND operation with two subexpressions */
	SubFragment handleAnd(Expression expression) throws NonLegitimateXpathExpression
	{
	
		Expression leftExpression = ((And)expression).getLeftOperand();
		Expression rightExpression = ((And)expression).getRightOperand();
		SubFragment leftSubFrag  = buildExpressionSubTree(leftExpression, null);
		SubFragment rightSubFrag  = buildExpressionSubTree(rightExpression, null);
		// Unlike handleOr, both operands must translate.
		if (leftSubFrag==null || rightSubFrag==null)
			throw new NonLegitimateXpathExpression("An operand of an and expression could not be translated to XMLFragment");
		ResultTree leftRel[] = leftSubFrag.getRelevantElements();
		ResultTree rightRel[] = rightSubFrag.getRelevantElements();
		Vector ret = new Vector(); 
		int pointer = 0;
		ResultTree currleftRes = null;
		ResultTree currrightRes = null;
		OneOfResultTree leftDisjRes =
		    new OneOfResultTree("ONE___OF_NODE",new XMLOperator("+"),true);
		for (int i = 0; i<leftRel.length;i++ ) {
		    // Elements with operator "", such as union branches, are gathered into one "+" group
		    // per side; all others are appended unchanged.
		    if (!leftRel[i].getOperator().operatorType("")) {
			// pointer always equals the vector's size, so each add appends, giving the order: left
			// plain elements, left group, right plain elements, right group.
			ret.add(pointer++, leftRel[i]);
		    }
		    else {
			leftDisjRes.addChild(leftRel[i]);
		    }
		}
		// The group is added only when at least one "" element was found, so no empty group
		// appears.
		if (leftDisjRes.hasChildren()) {
		    ret.add(pointer++, leftDisjRes);
		}
		OneOfResultTree rightDisjRes =
		    new OneOfResultTree("ONE___OF_NODE",new XMLOperator("+"),true);
		for (int i = 0; i<rightRel.length;i++) {
		    if (!rightRel[i].getOperator().operatorType("")) {
			ret.add(pointer++, rightRel[i]);
		    }
		    else {
			rightDisjRes.addChild(rightRel[i]);
		    }

		}
		if (rightDisjRes.hasChildren()) {
		    ret.add(pointer++, rightDisjRes);
		}
		ResultTree retArr[] = new ResultTree[ret.size()];
		retArr = (ResultTree[])ret.toArray(retArr);
		return new SubFragment(retArr);
	}
	
	/* Test Case: Comparison
	1.a Comparison with a right side path expression (not a leaf)
	1.b Comparison with a left side expression with 
	*/
	
	SubFragment handleEquals(Expression expression) throws NonLegitimateXpathExpression
	{
	    Expression leftExpression = null;
	    Expression rightExpression = null;
	    if (expression instanceof Equals) {
		leftExpression = ((Equals)expression).getLeftOperand();
		rightExpression = ((Equals)expression).getRightOperand();
	    }
	    else if (expression instanceof NotEquals) {
		leftExpression = ((NotEquals)expression).getLeftOperand();
		rightExpression = ((NotEquals)expression).getRightOperand();
	    }
	    else if (expression instanceof FuncContains) {
		leftExpression = ((FuncContains)expression).getArg0();
		rightExpression = ((FuncContains)expression).getArg1();
	    }
	    else
		throw new NonLegitimateXpathExpression("HandleEquals() was invoked with wrong type of argument");

		/* Handle the left side*/
		SubFragment leftSubFrag  = buildExpressionSubTree(leftExpression, null);
		// The left side must translate; it may still be empty, as with the self step that
		// handleLocPathIterator turns into an empty array.
		if (leftSubFrag==null)
			throw new NonLegitimateXpathExpression("The left operand of an equals expression could not be translated to XMLFragment");
		
		/* Handle the right side*/
		SubFragment rightSubFrag  = buildExpressionSubTree(rightExpression, null);
		// A right side that yields nothing becomes an empty array and so fails the single-leaf
		// case below.
		ResultTree leafs[] = rightSubFrag!=null ? rightSubFrag.getRelevantElements() : new ResultTree[0] ;
	
		/* if this is and not equals, don't forget to negete the right side*/
		if (expression instanceof NotEquals && leafs.length>0)
				leafs[0].setOperator("-");
		/*Test Case: if for the right side of the expression we had a tree with a single element, then Equal element into left most leaf (if any)*/
		if (leafs.length==1 && leftSubFrag.hasRelevantElements() && leftSubFrag.getDeepestElement()!=null) /*Quite possible when right side is a string -> "catalog", then relevants.length should be 1 */
		{
			// Trace for "name='x'": the name node becomes deepest on the left, the leaf "x" is
			// added under it, and the left fragment is returned unchanged otherwise.
			leftSubFrag.addDescendant(leafs[0] );
			return leftSubFrag;
		}
		/*Test Case: else, just place the representation of the predicate in this place, & hope for the best*/
		else if (!leftSubFrag.hasRelevantElements())
			return  new SubFragment(leafs);
		// Reached when the left side has elements but no deepest element, or the right side does not give exactly one.
		throw new NonLegitimateXpathExpression("An equals expression must have a XString as a right operand"+
				"and either an attribute or a path expression as"+
				"a left operand");
	}
	
	
	XMLOperator determineOperator()
	{
		return new XMLOperator();
	}
	
	/**
	 * Element nodes get isTag() and value leaves get !isTag(), so this flag separates tags from
	 * values in the ResultTree constructors.
	 */
	boolean isTag()
	{
		return true;
	}
	
	/*Helper class for the recursion*/
	class SubFragment
	{
		
		/**
		 * The node under which a following condition is nested; it stays null for results that are
		 * groups rather than paths.
		 */
		ResultTree deepestElement;
		/**
		 * Nodes the caller attaches as children at its own level.
		 */
		ResultTree relevantElements[]; 
		SubFragment()
		{
			relevantElements=new ResultTree[0];
			deepestElement=null;
		}
		SubFragment(ResultTree relevantElements[])
		{
			this.relevantElements=relevantElements;
			deepestElement=null;
		}
		SubFragment( ResultTree deepestElement)
		{
			this.deepestElement=deepestElement;
			relevantElements=new ResultTree[0];
		}
		SubFragment(ResultTree relevantElements[], ResultTree deepestElement)
		{
			this.deepestElement=deepestElement;
			this.relevantElements=relevantElements;			
		}
		public ResultTree getDeepestElement() {
			return deepestElement;
		}
		public ResultTree[] getRelevantElements() {
			return relevantElements;
		}
		public void setDeepestElement(ResultTree deepestElement) {
			this.deepestElement = deepestElement;
		}
		public void setRelevantElements(ResultTree[] relevantElements) {
			this.relevantElements = relevantElements;
		}
		boolean hasRelevantElements()
		{
			return relevantElements.length>0;
		}
		/**
		 * Does nothing when there is no deepest element, so the descendant is then dropped.
		 */
		void addDescendant(ResultTree descendant)
		{
			if (deepestElement!=null)
				deepestElement.addChild(descendant);
		}
	}
	/**
	 * A minimal owner object supplied to callVisitors when the union is walked.
	 */
	class MyExpressionOwner implements ExpressionOwner
	{
		Expression exp;
		public Expression getExpression() {
			return exp;
		}
		public void setExpression(Expression exp) {
			this.exp=exp;
		}
	}
	
	/**
	 * Collects location-path expressions in the order the visitor reaches them, for handleUnion.
	 */
	static class MyXpathVisitor extends XPathVisitor
    {
		Vector expressions;
		public boolean visitLocationPath(ExpressionOwner owner, LocPathIterator iter)
		{
			expressions.add(owner.getExpression());
			return false;
		}
		Vector getExpressions()
		{
			return expressions;
		}
		private final XpathTranslator xpathTranslator;
		MyXpathVisitor(XpathTranslator xPathTranslator) {
			super();
			xpathTranslator = xPathTranslator;
			expressions=new Vector();
		}

    }

	public class FragmentAndTarget
	{
		String fragment;
		Tags targetElements;
		public FragmentAndTarget(String fragment, Vector target)
		{
			this.fragment=fragment;
			if (target!=null&&target.size()!=0)
			{
				// Names are joined with a space after each one, so ["cd","price"] gives "cd price
				// "; a null entry becomes the text "null" through string concatenation.
				String delimitedTags=new String();
				for (int i=0;i<target.size();i++)
				{
					delimitedTags+=target.elementAt(i)+" ";
				}
				this.targetElements=new Tags(delimitedTags);
			}
			else
				this.targetElements=new Tags(null);
		}
		public FragmentAndTarget(String fragment, Tags targetElements)
		{
			this.fragment=fragment;
			this.targetElements=targetElements;
		}
		public String getFragment() {
			return fragment;
		}
		public Tags getTargets() {
			return targetElements;
		}
		public String getTargetsAsString() {
			// Returns null when the Tags field itself is null, which only the second constructor
			// can cause.
			return targetElements==null? null: targetElements.getTags();
		}
	}
	/**
	 * Returns a Tags built from null without reading its argument.
	 */
	public Tags determineTES(String xpathExpression)
	{
		Tags ret = new Tags(null);
		return ret;
	}
	
	/**
	 * Runs one sample translation and prints the fragment and space-joined targets; any exception
	 * is printed as a stack trace.
	 */
	public static void main(String args[])
	{
		XpathTranslator translator = new XpathTranslator();
		try
		{
			FragmentAndTarget fragTarget = translator.translateXpath("/catalog/cd[contains(. , (10 mod 3))]/price");

			String frag = fragTarget.getFragment();
			String tags[]=fragTarget.getTargets().getTagsArray();
			System.out.println(frag);
			String tagsString=new String();
			for (int i=0;i<tags.length;i++)
				tagsString+=tags[i]+" ";
			System.out.println("Targets: "+tagsString);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Throws on the first listed substring found, in array order; a function entry is reported
	 * with ")" appended, so "count(" appears as "count()".
	 */
	public void AssertExpressionsWeDontSupport(String xpath) throws NonLegitimateXpathExpression {
		String clearXpath = clearSpaces(xpath);
		for (int i = 0; i<problematicXpathExpressions.length;i++) {
		    String currProb = problematicXpathExpressions[i];
		    int index = -1;
		    if ((index= clearXpath.indexOf(currProb)) >=0) {
			String str = "term";
			if (currProb.endsWith("(")) {
			    str = "function";
			    currProb = currProb+")";
			}
			throw new NonLegitimateXpathExpression("Can't translate Xpath expression containing the "+str+
			    ":\""+currProb+"\" to XMLFragment!");
		    }
		}
	}
	
	
	/**
	 * Removes only the space character; tabs and line breaks stay in the returned text.
	 */
	public String clearSpaces(String in) {
		StringBuffer out = new StringBuffer();
		for (int i = 0; i<in.length();i++) {
		    if (!(in.charAt(i)==' '))
		        out.append(in.charAt(i));	
		}
		return out.toString();
	}

	/**
	 * Returns a fixed multi-line notice banner as one string.
	 */
	protected static String copyright() {
		return "/**************************************************************************/\n" +
			   "/*  Licensed Materials - Property of IBM                                  */\n" +
			   "/*  (c) Copyright IBM Corporation 2003,2004.                              */\n" +
			   "/*  All rights reserved.                                                  */\n" +
			   "/*                                                                        */\n" +
			   "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
			   "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
			   "/* IBM Corporation.                                                       */\n" +
			   "/**************************************************************************/";
		} 

}

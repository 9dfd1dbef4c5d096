/*
 * Compares a user's Blockly program XML with a standard one and returns "0" when they match, or
 * the id of the block where they first differ (or "-1" when none is found). Both documents are
 * parsed and stripped of whitespace-only text nodes before comparing. checkProgramDocument then
 * walks the two trees in parallel, matching children by position and checking node names and
 * attributes (skipping those listed in attri). Leaf text is compared as plain strings, or as JSON
 * beans for Effect, Light and Emotion fields. getNodeId turns any mismatch into a block id by
 * climbing to the nearest ancestor that carries an id attribute.
 */
package com.alderen.ubtechedu.logic.blockly.course;

import com.alderen.ubtechedu.base.JsonHelper;
import com.alderen.ubtechedu.base.XmlHelper;
import com.alderen.ubtechedu.logic.blockly.bean.BlocklyEmotion;
import com.alderen.ubtechedu.logic.blockly.bean.BlocklyLight;
import com.alderen.ubtechedu.logic.blockly.bean.JimuSound;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * 机器人 Blockly 编程xml 比较
 */
public class BlocklyDomCompare {

    private final String TAG = this.getClass().getSimpleName();

    //表示正确
    public final String correct = "0";

    //表示错误
    public final String error = "-1";

    /**
     * 控件属性中需忽略的属性
     */
    public final String attri = "x,y,id,SceneLight,PROGRAM_BRANCH";

    /**
     * Standalone entry point that compares two local files and prints the result string.
     */
    public static void main(String[] args) {
        String path = "C:\\Users\\devuser\\Desktop\\2017\\需求\\课程\\stand.xml";
        String path2 = "C:\\Users\\devuser\\Desktop\\2017\\需求\\课程\\test.xml";

        BlocklyDomCompare compare = new BlocklyDomCompare();
        System.out.println(compare.check(new File(path), new File(path2)));

        System.out.println("-------华丽的分割线-----------");
    }

    /**
     * 检查xml,其实只需要检查模块就行
     *
     * @param standarXmlFile 标准格式xml文件
     * @param testXmlFile    用户xml文件
     * @return 0:标准, -1:错误或id,    根据id返回对应的程序块位置
     */
    public String check(File standarXmlFile, File testXmlFile) {
        // Starts as error, so a parse failure or any other exception makes the method return "-1".
        String result = error;
        try {
            Document doc1 = XmlHelper.xmlDomFromFile(standarXmlFile);
            Document doc2 = XmlHelper.xmlDomFromFile(testXmlFile);

            Element e1 = doc1.getDocumentElement();
            Element e2 = doc2.getDocumentElement();

            // Stripping must happen before comparing: indentation and line-break text nodes would
            // otherwise shift child positions and make identical programs fail the positional
            // match.
            removeWhiteSpaceTextElement(e1);
            removeWhiteSpaceTextElement(e2);

            // The file variant always compares the two roots position by position, with none of
            // the per-block matching the string variant does when the root has several children.
            result = checkProgramDocument(e1, e2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 检查xml
     *
     * @param standardXml 标准格式xml文件
     * @param testXml     用户xml文件
     * @return 0:correct, -1:error    根据id返回对应的程序块位置
     */
    public String check(String standardXml, String testXml) {
        // Starts as error, so a parse failure, or a standard root with no children (the block loop
        // never runs), returns "-1".
        String result = error;
        try {
            Document doc1 = XmlHelper.xmlDomFromString(standardXml);
            Document doc2 = XmlHelper.xmlDomFromString(testXml);

            Element standarRoot = doc1.getDocumentElement();
            Element testRoot = doc2.getDocumentElement();

            removeWhiteSpaceTextElement(standarRoot);
            removeWhiteSpaceTextElement(testRoot);

            // When the standard root has exactly one child, the whole tree is compared by
            // position. Otherwise each top-level standard block must match some user block in any
            // order. Example: standard A,B and user B,A. A fails against B, then matches A at k=1;
            // B then matches at k=0.
            NodeList standardList = standarRoot.getChildNodes();
            NodeList testList = testRoot.getChildNodes();

            //课程由多个子块组成
            if (standardList.getLength() != 1) {
                //多区间问题(适用于多块的情况)
                for (int index = 0; index < standardList.getLength(); index++) {

                    //标准快子节点
                    Node standardBlock = standardList.item(index);

                    //用户块是否有符合标准块，并进行比较
                    boolean success = false;

                    for (int k = 0; k < testList.getLength(); k++) {

                        Node testBlock = testList.item(k);

                        //顶层块自身的名称和属性也要比较
                        if (!compareAttribute(standardBlock, testBlock) || !standardBlock.getNodeName().equals(testBlock.getNodeName())) {
                            // A top-level name or attribute mismatch reports the user block's id
                            // without descending into its children.
                            result = getNodeId(testBlock);
                        } else {
                            result = checkProgramDocument(standardBlock, testBlock);
                        }

                        // The first user block that matches ends the search for this standard
                        // block.
                        if (correct.equals(result)) {
                            success = true;
                            break;
                        }
                    }

                    // No user block matched, so the result from the last user block tried is
                    // returned. With no user children at all this is the value left from earlier
                    // work, or "-1" on the first block.
                    if (!success) {
                        return result;
                    }

                }
            }
            //单块
            else {
                result = checkProgramDocument(standarRoot, testRoot);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //遍历xml
    private void traverse(Node root) {
        // Debug printer writing to stdout. Leaves print their text or value and their attributes.
        // Children that have their own children print their name and attributes before the method
        // recurses into them.
        if (root != null) {
            //子节点是否存在
            if (!root.hasChildNodes()) {
                //是否文本
                if (root.getNodeType() == Node.TEXT_NODE) {
                    System.out.println("文本节点:" + root.getNodeName() + ":" + root.getNodeValue());
                } else {

                    if (root.getNodeValue() == null || "".equals(root.getNodeValue().trim())) {
                    } else {
                        System.out.println("非文本节点:" + root.getNodeName() + ":" + root.getNodeValue());
                    }

                    NamedNodeMap map = root.getAttributes();
                    if (map != null) {
                        for (int i = 0; i < map.getLength(); i++) {
                            Node node = map.item(i);
                            System.out.println("属性:" + node.getNodeName() + ":" + node.getNodeValue());
                        }
                    }
                }

            } else {
                NodeList nodeList = root.getChildNodes();
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Node node = nodeList.item(i);
                    if (node.hasChildNodes()) {
                        System.out.println(node.getNodeName());

                        NamedNodeMap map = node.getAttributes();
                        if (map != null) {
                            for (int j = 0; j < map.getLength(); j++) {
                                Node nodeJ = map.item(j);
                                System.out.println("属性:" + nodeJ.getNodeName() + ":" + nodeJ.getNodeValue());
                            }
                        }
                    }
                    //多子节点
                    traverse(node);
                }
            }
        }
    }

    /**
     * xml节点比较
     *
     * @param standardNode 标准节点
     * @param testNode     测试节点
     * @return 0:正确, -1:错误或id, 根据id返回 对应的程序块位置
     */
    private String checkProgramDocument(Node standardNode, Node testNode) {
        // Stays correct unless a branch below finds a difference; the null-node case yields "-1".
        String result = correct;
        if (standardNode != null && testNode != null) {

            //是否有子节点
            if (standardNode.hasChildNodes() || testNode.hasChildNodes()) {
                //子节点
                NodeList stdList = standardNode.getChildNodes();
                NodeList tetList = testNode.getChildNodes();
                // Reached when at least one side has children. If only one side has any, the
                // result is the id found from the user node.
                if (stdList == null && tetList == null) {
                    result = correct;
                } else {
                    //多子节点
                    if (stdList == null || tetList == null || stdList.getLength() == 0 || tetList.getLength() == 0) {
                        //只比较用户结构，标准的肯定没问题
                        result = getNodeId(testNode);
                    } else {

                        // Children are compared strictly by index, so block order matters.
                        // Attributes are checked before names, and either mismatch reports the id
                        // found from the user's child.
                        int i = 0;
                        for (; i < stdList.getLength(); i++) {
                            if (i >= tetList.getLength()) {
                                // The user has fewer children. Example: standard has 3 and user
                                // has 2; at i=2 the id is taken from the user's child at index 1.
                                result = getNodeId(tetList.item(tetList.getLength() - 1));
                                break;
                            }
                            Node stdNode = stdList.item(i);
                            Node tetNode = tetList.item(i);

                            //比较属性
                            if (!compareAttribute(stdNode, tetNode)) {
                                result = getNodeId(tetNode);
                                break;
                            }

                            //节点名称不一样
                            if (!stdNode.getNodeName().equals(tetNode.getNodeName())) {
                                //以用户的程序块为准
                                result = getNodeId(tetNode);
                                break;
                            }

                            // Recursion: the first non-correct result from a subtree is passed up
                            // unchanged.
                            result = checkProgramDocument(stdNode, tetNode);
                            if (!correct.equals(result)) {
                                break;
                            }
                        }
                        // Only after every standard child matched are extra user children checked.
                        // Example: standard 2 and user 3 reports the id from tetList.item(2).
                        if (i == stdList.getLength() && correct.equals(result)) {
                            //标准的已比较完，用户还有节点
                            if (stdList.getLength() < tetList.getLength()) {
                                result = getNodeId(tetList.item(i));
                            }
                        }
                        return result;
                    }

                }
            } else {

                //等级相同(判断节点类型是文本还是属性等可用getNodeType)
                if (standardNode.getNodeType() != testNode.getNodeType()) {
                    // Differing node types (such as text against an element) give "-1", not a
                    // block id.
                    result = error;

                }
                //文本
                else if (standardNode.getNodeType() == Node.TEXT_NODE) {
                    // Text nodes have no attributes, so on a mismatch getNodeId climbs to the
                    // enclosing block's id.
                    result = compareTextNode(standardNode, testNode) ? correct : getNodeId(testNode);
                }
                //非文本
                else {

                    //节点属性(多属性怎么比较？Map)
                    if (compareAttribute(standardNode, testNode)) {
                        result = correct;
                    } else {
                        result = getNodeId(testNode);
                    }
                }
            }


        } else {
            // Either node being null is an error.
            result = error;
        }
        return result;
    }

    /**
     * 删除空格文本（空格、换行），因为xml文件的问题，导致比较节点时，对象内数据不同，某些存在空格或者换行的节点不同
     *
     * @param node 节点
     * @return 已移除的文本节点个数
     */
    public int removeWhiteSpaceTextElement(Node node) {

        // Recursion runs only through element nodes. Text nodes whose trimmed data is empty are
        // removed; all other node types are left alone.
        int count = 0;
        if (node == null) {
            return 0;
        }

        if (node.getNodeType() == Node.ELEMENT_NODE) {
            Node childNode = node.getFirstChild();
            while (childNode != null) {
                // The next sibling is saved before recursing because removing childNode detaches
                // it, and its own sibling link could no longer continue the walk.
                Node nextChild = childNode.getNextSibling();
                count += removeWhiteSpaceTextElement(childNode);
                childNode = nextChild;
            }
        } else if (node.getNodeType() == Node.TEXT_NODE) {
            Text textNode = (Text) node;
            String data = textNode.getData().trim();
            if (data.isEmpty()) {
                // Removal goes through the parent, so the caller's tree is changed in place.
                textNode.getParentNode().removeChild(textNode);
                count += 1;
            }
        }

        return count;
    }

    /**
     * 比较属性（忽略 attri 中列出的属性）
     *
     * @param standardNode 标准节点
     * @param testNode     测试节点
     * @return 属性是否一致
     */
    private boolean compareAttribute(Node standardNode, Node testNode) {
        // Two null nodes count as equal; a single null makes the method return false.
        boolean same = false;
        if (standardNode == null && testNode == null) {
            same = true;
        } else if (standardNode == null || testNode == null) {
            return false;
        } else {
            NamedNodeMap smap = standardNode.getAttributes();
            NamedNodeMap tmap = testNode.getAttributes();
            // getAttributes is null for non-element nodes, so two text nodes pass this check,
            // while a text node against an element fails.
            if (smap == null && tmap == null) {
                same = true;
            } else if (smap == null || tmap == null) {
                same = false;
            } else {
                //转hash
                HashMap<String, String> shmap = new HashMap<>();
                HashMap<String, String> thmap = new HashMap<>();

                Node standardNode2 = null;
                Node testNode2 = null;

                for (int i = 0; i < smap.getLength(); i++) {
                    standardNode2 = smap.item(i);

                    //忽略属性
                    if (!attri.contains(standardNode2.getNodeName())) {
                        shmap.put(standardNode2.getNodeName(), standardNode2.getNodeValue());
                    }
                }
                for (int j = 0; j < tmap.getLength(); j++) {
                    testNode2 = tmap.item(j);
                    //忽略属性
                    if (!attri.contains(testNode2.getNodeName())) {
                        thmap.put(testNode2.getNodeName(), testNode2.getNodeValue());
                    }
                }

                // After filtering, both sides must have the same number of attributes. Then each
                // standard value must equal the user's. Example: {name=Light, a=1} against
                // {name=Light, b=1} has equal sizes, but a is missing in the user map and yields
                // null, so the result is false.
                if (shmap.size() != thmap.size()) {
                    return false;
                }

                same = true;
                for (String key : shmap.keySet()) {
                    if (!shmap.get(key).equals(thmap.get(key))) {
                        same = false;
                        break;
                    } else {
                        same = true;
                    }
                }

            }
        }
        return same;
    }

    //文本比较  音效参数不同，
    private boolean compareTextNode(Node standardNode, Node testNode) {

        boolean same = true;

        // The choice is driven by the parent element's name attribute, and the first match
        // decides. PROGRAM_BRANCH text always counts as equal. Effect, Light and Emotion values
        // are parsed from JSON and compared as beans, so string-level formatting of the JSON does
        // not decide the result.
        NamedNodeMap parentSmap = standardNode.getParentNode().getAttributes();

        for (int i = 0; i < parentSmap.getLength(); i++) {
            Node node = parentSmap.item(i);
            if ("name".equals(node.getNodeName()) && "PROGRAM_BRANCH".equals(node.getNodeValue())) {
                same = true;
                return same;
            }

            //音效Json格式不同
            if ("name".equals(node.getNodeName()) && "Effect".equals(node.getNodeValue())) {
                same = compareSound(standardNode, testNode);
                return same;
            }

            //灯光比较
            if ("name".equals(node.getNodeName()) && "Light".equals(node.getNodeValue())) {
                same = compareLight(standardNode, testNode);
                return same;
            }

            //表情
            if ("name".equals(node.getNodeName()) && "Emotion".equals(node.getNodeValue())) {
                same = compareEmotion(standardNode, testNode);
                return same;
            }
        }

        // Any other text must match the standard value exactly, case and inner spacing included.
        same = standardNode.getNodeValue().equals(testNode.getNodeValue());
        return same;
    }

    //音效比较  Json格式转化为对象比较
    private boolean compareSound(Node standardNode, Node testNode) {

        boolean same = true;

        JimuSound standarSound = JsonHelper.jsonToBean(standardNode.getNodeValue(), JimuSound.class);
        JimuSound testSound = JsonHelper.jsonToBean(testNode.getNodeValue(), JimuSound.class);

        // Both parses yielding null counts as equal; only one being null counts as different.
        // Otherwise the beans' equals decides.
        if (standarSound == null && testSound == null) {
            same = true;
        } else if (standarSound != null && testSound != null) {
            same = standarSound.equals(testSound);
        } else {
            same = false;
        }

        return same;
    }

    //灯光比较
    private boolean compareLight(Node standardNode, Node testNode) {

        boolean same = true;

        BlocklyLight standarLight = JsonHelper.jsonToBean(standardNode.getNodeValue(), BlocklyLight.class);
        BlocklyLight testLight = JsonHelper.jsonToBean(testNode.getNodeValue(), BlocklyLight.class);

        // Same null handling as the sound comparison, applied to the light bean.
        if (standarLight == null && testLight == null) {
            same = true;
        } else if (standarLight != null && testLight != null) {
            same = standarLight.equals(testLight);
        } else {
            same = false;
        }

        return same;
    }

    //表情比较
    private boolean compareEmotion(Node standardNode, Node testNode) {

        boolean same = true;

        BlocklyEmotion standarEmotion = JsonHelper.jsonToBean(standardNode.getNodeValue(), BlocklyEmotion.class);
        BlocklyEmotion testEmotion = JsonHelper.jsonToBean(testNode.getNodeValue(), BlocklyEmotion.class);

        // Same null handling as the sound comparison, applied to the emotion bean.
        if (standarEmotion == null && testEmotion == null) {
            same = true;
        } else if (standarEmotion != null && testEmotion != null) {
            same = standarEmotion.equals(testEmotion);
        } else {
            same = false;
        }

        return same;
    }

    /**
     * 获取id
     *
     * @param node 节点
     * @return 节点或其最近祖先的id，找不到时返回-1
     */
    private String getNodeId(Node node) {
        // The parent chain ends at null above the document, so a tree with no id attribute
        // anywhere up the chain yields "-1". Example: text inside a field inside a block with id
        // abc returns abc.
        if (node == null) {
            return error;
        }
        //属性节点
        if (node.hasAttributes()) {
            Node id = null;

            NamedNodeMap map = node.getAttributes();
            for (int j = 0; j < map.getLength(); j++) {
                Node nodeJ = map.item(j);
                //获取id
                if ("id".equals(nodeJ.getNodeName())) {
                    id = nodeJ;
                    break;
                }
            }
            //有id节点
            if (id != null) {
                return id.getNodeValue();
            }

            //无id的属性节点，继续往上
            else {
                // An element without an id defers to its parent, so the nearest enclosing block's
                // id is reported.
                return getNodeId(node.getParentNode());
            }
        }
        //非属性节点
        else {
            return getNodeId(node.getParentNode());
        }

    }

}

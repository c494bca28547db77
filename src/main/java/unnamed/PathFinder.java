/*
 * Finds a four-way path between two grid cells with a best-first search over cells the scene view
 * reports walkable. Each node is ranked by its Manhattan distance from the start plus its distance
 * to the goal; the cheapest open node is expanded, its neighbours are added to or swapped into the
 * open list, and it then moves to the closed list. Both lists are static and shared by every call,
 * so calls must not overlap, and each call empties them before returning. The path is rebuilt by
 * following parent links back from the goal.
 */
package unnamed;

import java.util.Vector;

public final class PathFinder {

    /**
     * Hold PathNode objects during one search and are emptied at its end, whether a path was found
     * or not.
     */
    private static Vector openList = new Vector();
    private static Vector closedList = new Vector();

    /**
     * Returns the cells from the first step after the start up to the goal, in order and without
     * the start cell; an empty array when start equals goal, and null when the open list runs out
     * first.
     */
    public static PathNode[] findPath(int startX, int startY, int endX, int endY) {

        PathNode resultNode = null;

        // a node's cost is its distance to the start plus its distance to the goal
        PathNode startNode = new PathNode(startX, startY);
        // For the start node the first two terms are zero, so its cost is its plain distance to
        // the goal; e.g. start (2,2) and goal (5,2) give 3.
        startNode.setCost(Math.abs(startNode.getX() - startX) + Math.abs(startNode.getY() - startY) + Math.abs(startNode.getX() - endX) + Math.abs(startNode.getY() - endY));

        openList.addElement(startNode);

        SceneView map = SceneView.getInstance();
        MapSize mapSize = map.getSize();

        // The grid bounds are twice the map size SceneView reports; neighbours outside 0 to these
        // bounds are never tried.
        int mapWidth = mapSize.getWidth() << 1;
        int mapHeight = mapSize.getHeight() << 1;

        while (!openList.isEmpty()) {

            PathNode node = null;

            // Linear scan for the cheapest open node; the strict comparison keeps the earliest of
            // several equal-cost nodes.
            for (int i = 0; i < openList.size(); i++) {
                PathNode localNode = (PathNode) openList.elementAt(i);
                if (node == null || node.getCost() > localNode.getCost()) {
                    node = localNode;
                }
            }

            openList.removeElement(node);

            // The goal is tested when it is taken from the open list, not when it is first
            // generated.
            if (node.getX() == endX && node.getY() == endY) {
                resultNode = node;
                break;
            }

            if (node.getX() - 1 >= 0 && map.isWalkable(node.getX() - 1, node.getY())) {

                PathNode leftNode = new PathNode(node.getX() - 1, node.getY());
                // Every cell inside the rectangle spanned by start and goal costs the
                // start-to-goal distance and cells outside cost more; e.g. with start (2,2) and
                // goal (5,2), (3,2) costs 1 + 2 = 3 and (1,2) costs 1 + 4 = 5, so the search keeps
                // to that rectangle while it can.
                leftNode.setCost(Math.abs(leftNode.getX() - startX) + Math.abs(leftNode.getY() - startY) + Math.abs(leftNode.getX() - endX) + Math.abs(leftNode.getY() - endY));
                leftNode.setParent(node);

                PathNode closed = findNode(leftNode.getX(), leftNode.getY(), closedList);
                PathNode open = findNode(leftNode.getX(), leftNode.getY(), openList);

                // A cell already open is replaced only by a strictly cheaper node, so the first
                // node to reach it at a given cost keeps its parent link.
                if (closed == null) {

                    if (open == null) {
                        openList.addElement(leftNode);
                    } else if (open.getCost() > leftNode.getCost()) {
                        openList.removeElement(open);
                        openList.addElement(leftNode);
                    }

                } else if (closed.getCost() > leftNode.getCost()) {
                    // A closed cell is reopened only for a strictly cheaper node; it leaves the
                    // closed list and then passes the same open-list check.
                    closedList.removeElement(closed);

                    if (open == null) {
                        openList.addElement(leftNode);
                    } else if (open.getCost() > leftNode.getCost()) {
                        openList.removeElement(open);
                        openList.addElement(leftNode);
                    }
                }
            }

            // The right, up and down neighbours repeat the left-neighbour steps with their own
            // bounds checks.
            if (node.getX() + 1 < mapWidth && map.isWalkable(node.getX() + 1, node.getY())) {

                PathNode rightNode = new PathNode(node.getX() + 1, node.getY());
                rightNode.setCost(Math.abs(rightNode.getX() - startX) + Math.abs(rightNode.getY() - startY) + Math.abs(rightNode.getX() - endX) + Math.abs(rightNode.getY() - endY));
                rightNode.setParent(node);

                PathNode closed = findNode(rightNode.getX(), rightNode.getY(), closedList);
                PathNode open = findNode(rightNode.getX(), rightNode.getY(), openList);

                if (closed == null) {
                    if (open == null) {
                        openList.addElement(rightNode);
                    } else if (open.getCost() > rightNode.getCost()) {
                        openList.removeElement(open);
                        openList.addElement(rightNode);
                    }
                } else if (closed.getCost() > rightNode.getCost()) {
                    closedList.removeElement(closed);

                    if (open == null) {
                        openList.addElement(rightNode);
                    } else if (open.getCost() > rightNode.getCost()) {
                        openList.removeElement(open);
                        openList.addElement(rightNode);
                    }
                }
            }

            if (node.getY() - 1 >= 0 && map.isWalkable(node.getX(), node.getY() - 1)) {

                PathNode upNode = new PathNode(node.getX(), node.getY() - 1);
                upNode.setCost(Math.abs(upNode.getX() - startX) + Math.abs(upNode.getY() - startY) + Math.abs(upNode.getX() - endX) + Math.abs(upNode.getY() - endY));
                upNode.setParent(node);

                PathNode closed = findNode(upNode.getX(), upNode.getY(), closedList);
                PathNode open = findNode(upNode.getX(), upNode.getY(), openList);

                if (closed == null) {
                    if (open == null) {
                        openList.addElement(upNode);
                    } else if (open.getCost() > upNode.getCost()) {
                        openList.removeElement(open);
                        openList.addElement(upNode);
                    }
                } else if (closed.getCost() > upNode.getCost()) {
                    closedList.removeElement(closed);

                    if (open == null) {
                        openList.addElement(upNode);
                    } else if (open.getCost() > upNode.getCost()) {
                        openList.removeElement(open);
                        openList.addElement(upNode);
                    }
                }
            }

            if (node.getY() + 1 < mapHeight && map.isWalkable(node.getX(), node.getY() + 1)) {

                PathNode downNode = new PathNode(node.getX(), node.getY() + 1);
                downNode.setCost(Math.abs(downNode.getX() - startX) + Math.abs(downNode.getY() - startY) + Math.abs(downNode.getX() - endX) + Math.abs(downNode.getY() - endY));
                downNode.setParent(node);

                PathNode closed = findNode(downNode.getX(), downNode.getY(), closedList);
                PathNode open = findNode(downNode.getX(), downNode.getY(), openList);

                if (closed == null) {
                    if (open == null) {
                        openList.addElement(downNode);
                    } else if (open.getCost() > downNode.getCost()) {
                        openList.removeElement(open);
                        openList.addElement(downNode);
                    }
                } else if (closed.getCost() > downNode.getCost()) {
                    closedList.removeElement(closed);

                    if (open == null) {
                        openList.addElement(downNode);
                    } else if (open.getCost() > downNode.getCost()) {
                        openList.removeElement(open);
                        openList.addElement(downNode);
                    }
                }
            }

            closedList.addElement(node);
        }

        if (resultNode != null) {

            // The closed list is emptied and reused to collect the path from the goal backwards;
            // the loop stops at the start node, so the start is left out.
            closedList.removeAllElements();

            // walk back from the goal to the start, then reverse into the path
            for (; resultNode != null && resultNode != startNode; resultNode = resultNode.getParent()) {
                closedList.addElement(resultNode);
            }

            PathNode[] path = new PathNode[closedList.size()];

            // Reading the list back to front puts the first step at index 0 and the goal last;
            // e.g. collected [goal, b, a] becomes [a, b, goal].
            for (int i = 0; i < path.length; i++) {
                path[i] = (PathNode) closedList.elementAt(path.length - 1 - i);
            }

            openList.removeAllElements();
            closedList.removeAllElements();

            return path;
        } else {

            openList.removeAllElements();
            closedList.removeAllElements();

            return null;
        }
    }

    /**
     * Linear search by coordinates, returning the first match or null.
     */
    private static PathNode findNode(int x, int y, Vector nodes) {
        for (int i = 0; i < nodes.size(); i++) {

            PathNode node;

            if ((node = (PathNode) nodes.elementAt(i)).getX() == x && node.getY() == y) {
                return node;
            }
        }

        return null;
    }
}

// Stands in for Glide's RequestManagerTreeNode under its shortened name (j7.q_2): the real interface.
package j7;

import com.bumptech.glide.manager.RequestManagerTreeNode;

public interface q_2 extends RequestManagerTreeNode {
}

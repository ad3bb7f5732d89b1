/*
 * Holds one page of comments parsed by Gson and rebuilds it as a reply tree. getComments turns
 * each raw entry into a Comment, keeps entries with pid "0" at the top level, and attaches every
 * other entry under the comment whose id equals its pid. A parent must come earlier in the list
 * than its replies, because a reply whose parent is not placed yet is added nowhere.
 */
package fr.fentefen.lefigarov3.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CommentsResponse {

	private List<CommentInternal>	comments;
	@SerializedName("comment_count")
	private String					count;
	@SerializedName("pages_count")
	private int						pagesCount;
	private String					url_next;

	private class CommentInternal {

		private String	cid;
		private String	comment;
		@SerializedName("user_picture")
		private String	imageUrl;
		@SerializedName("user_name")
		private String	name;
		private String	pid;
		private String timestamp;

	}

	// attaches a reply to its parent, searching the reply tree depth-first
	private boolean insertComment(List<Comment> comments, Comment comment, String pid) {
	  // Returns true once the reply is placed. False means no comment at any depth has that id.
	  for (Comment c :comments) {
				if (c.getId().equals(pid)) {
					c.addComment(comment);
					return true;
				}
				else if (c.getComments().size() > 0 && insertComment(c.getComments(), comment, pid)) {
					return true;
				}
        	
			 }
			return false;
		}

	public List<fr.fentefen.lefigarov3.data.model.Comment> getComments() {
		List<Comment> commentList = new ArrayList<Comment>();
		 if (comments != null) {
		for (CommentInternal c : comments) {
			Comment comment = new Comment(c.cid, c.comment, c.name, c.imageUrl, c.timestamp);
			if (c.pid.equals("0")) {
				commentList.add(comment); 
			}
			else {
				insertComment(commentList, comment, c.pid);
			}
		}	
		}
		return commentList;
	}

	public String getCount() {
		return count;
	}

	public int getPagesCount() {
		return pagesCount;
	}

	/**
	 * More comments exist exactly when the JSON carried url_next.
	 */
	public boolean isThereMoreComments() {
		return url_next != null;
	}

}

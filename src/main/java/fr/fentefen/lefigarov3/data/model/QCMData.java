/*
 * Gson-bound multiple-choice poll: a question, its answers with vote counts and a status string,
 * which toPoll turns into a Poll.
 */
package fr.fentefen.lefigarov3.data.model;

import java.util.List;

public class QCMData {

	private List<Answer> answers;

	private String id;

	private String question;

	private String status;

	/**
	 * Only the exact lowercase status "open" allows voting; null or "Open" return false.
	 */
	public boolean canVote() {
		return status != null && status.equals("open");
	}

	public List<Answer> getAnswers() {
		return answers;
	}

	public String getId() {
		return id;
	}

	public String getQuestion() {
		return question;
	}

	/**
	 * This poll as QCMUtils shows it: its answers with their votes, open while it can be voted.
	 */
	public fr.fentefen.lefigarov3.data.model.graphql.Poll toPoll() {
		List<fr.fentefen.lefigarov3.data.model.graphql.PollAnswer> pollAnswers = new java.util.ArrayList<>();
		// Null answers yield a Poll with an empty answer list; vote counts are copied as ints at
		// call time, so later setVotes calls do not reach a Poll already built.
		if (answers != null) {
			for (Answer answer : answers) {
				pollAnswers.add(new fr.fentefen.lefigarov3.data.model.graphql.PollAnswer(answer.getId(), answer.getLabel(), answer.getVotes()));
			}
		}
		return new fr.fentefen.lefigarov3.data.model.graphql.Poll(pollAnswers, canVote(), getId(), getQuestion(), null);
	}

	public static class Answer {

		private String id;

		private String label;

		private int votes;

		public String getId() {
			return id;
		}

		public String getLabel() {
			return label;
		}

		public int getVotes() {
			return votes;
		}

		public void setVotes(int votes) {
			this.votes = votes;
		}

	}

}

/*
 * Holds the live state of one table in a two-team spectrum guessing game and moves it through
 * lobby, clue, guess, reveal, result and game-over phases. Player input goes through act, which
 * returns an error message or null, and timed progress goes through tick. Both take a nanosecond
 * clock. remove handles players who leave. Most changes bump revision through changed, while
 * roundToken moves only when a round begins or the table resets. save and load round-trip the
 * state through JSON, and load validates it.
 */
package dev.talnonia.table;

import dev.talnonia.game.GameSession;
import dev.talnonia.game.Member;
import dev.talnonia.game.Rules;
import dev.talnonia.game.Scoring;
import dev.talnonia.game.SessionCodec;
import dev.talnonia.game.SpectrumPrompt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public final class TableSession {
 /**
  * needleStep runs from 0 to 200 with 100 at the centre and is scored as needleStep/200.0 against
  * a target in 0..1. confirming and confirmDeadline track a pending two-press lock. They are
  * transient, and validate clears them after loading. rotationA and rotationB are per-team
  * clue-giver cursors that only reset to zero.
  */
 private UUID tableId=UUID.randomUUID(); private long roundToken; private long revision; private TablePhase phase=TablePhase.LOBBY; private List<Member> members=new ArrayList<>(); private UUID host,clueGiver; private String clueName="--"; private int activeTeam,guessingTeam,scoreA,scoreB,goal=Rules.WINNING_SCORE,round,rotationA,rotationB,needleStep=100,points,revealTicks; private SpectrumPrompt prompt=welcome(); private double target; private transient UUID confirming; private transient long confirmDeadline; public static final long CONFIRM_NANOS=3_000_000_000L;
 private static SpectrumPrompt welcome(){return new SpectrumPrompt("welcome","Trust your","intuition","Welcome");}
 /**
  * The target is passed only when phase.revealed() is true, otherwise null. The GAME_OVER text
  * names A whenever scoreA reached the goal.
  */
 public TableView publicView(){String s=switch(phase){case LOBBY->"Join both teams. Host selects goal and starts.";case CLUE->"Give a clue aloud or in chat; press Clue Ready.";case GUESS->confirming==null?"Team "+GameSession.letter(guessingTeam)+" guesses. Sneak for fine steps.":"Press again to confirm";case REVEAL->"Target revealed: "+points+" points for Team "+GameSession.letter(activeTeam)+".";case RESULT->points+" points. Host: press Next Round.";case GAME_OVER->"Team "+(scoreA>=goal?"A":"B")+" wins! Host: Play Again.";};return new TableView(tableId,roundToken,revision,phase,List.copyOf(members),host,clueGiver,clueName,activeTeam,guessingTeam,scoreA,scoreB,goal,round,prompt,needleStep,phase.revealed()?target:null,points,revealTicks,confirming,s);}
 /**
  * Only the clue giver during CLUE gets the target. From GUESS onward even the clue giver gets
  * null.
  */
 public Double privateTarget(UUID player){return phase==TablePhase.CLUE&&Objects.equals(clueGiver,player)?target:null;}
 /**
  * member returns null for unseated ids. changed is the single place revision advances.
  */
 private Member member(UUID id){return members.stream().filter(m->m.id().equals(id)).findFirst().orElse(null);} private List<Member> team(int n){return members.stream().filter(m->m.team()==n).toList();} private void changed(){revision++;}
 /**
  * Clearing bumps revision only if a lock was pending. Expiry is inclusive, so at exactly the
  * deadline the lock counts as expired.
  */
 public void clearConfirmation(){if(confirming!=null){confirming=null;confirmDeadline=0;changed();}} public boolean expireConfirmation(long now){if(confirming!=null&&now>=confirmDeadline){clearConfirmation();return true;}return false;}
 // LOCK must be pressed twice by the same player within CONFIRM_NANOS; the needle moves in steps of 0..200.
 public String act(UUID player,String name,TableAction action,boolean fine,long now,Random random,List<SpectrumPrompt> prompts){expireConfirmation(now);Member m=member(player);if(action==TableAction.TEAM_A||action==TableAction.TEAM_B){int desired=action==TableAction.TEAM_A?0:1;if(m!=null&&m.team()==desired){remove(Set.of(player),random,prompts);return null;}if(phase!=TablePhase.LOBBY)return"Teams can only join or change in the lobby.";if(team(desired).size()>=8)return"That team already has eight players.";if(m==null&&members.size()>=Rules.MAX_PLAYERS)return"All sixteen seats are occupied.";if(m!=null)members.remove(m);members.add(new Member(player,name,desired));if(host==null)host=player;changed();return null;}if(m==null)return"Join a team first.";if(action==TableAction.GOAL){if(!player.equals(host)||phase!=TablePhase.LOBBY)return"Only the host can change the lobby goal.";goal=goal==20?5:goal+5;changed();return null;}if(action==TableAction.MAIN){if(phase==TablePhase.CLUE){if(!player.equals(clueGiver))return"Only the clue giver can press Clue Ready.";phase=TablePhase.GUESS;clearConfirmation();changed();return null;}if(!player.equals(host))return"Waiting for the host.";if(phase==TablePhase.LOBBY){if(team(0).isEmpty()||team(1).isEmpty())return"Seat at least one player on each team.";activeTeam=m.team();beginRound(random,prompts,true);return null;}if(phase==TablePhase.RESULT){activeTeam=1-activeTeam;beginRound(random,prompts,true);return null;}if(phase==TablePhase.GAME_OVER){reset();return null;}return"Finish this round first.";}if(!publicView().canGuess(player))return"Only eligible guessing players can adjust or lock.";if(action==TableAction.LEFT||action==TableAction.RIGHT){int next=Math.max(0,Math.min(200,needleStep+(action==TableAction.LEFT?-1:1)*(fine?1:5)));if(next!=needleStep){needleStep=next;clearConfirmation();changed();}return null;}if(action==TableAction.LOCK){if(confirming==null){confirming=player;confirmDeadline=now+CONFIRM_NANOS;changed();return null;}if(!player.equals(confirming))return"Waiting for "+publicView().name(confirming)+" to confirm.";clearConfirmation();points=Scoring.points(needleStep/200.0,target);if(activeTeam==0)scoreA+=points;else scoreB+=points;phase=TablePhase.REVEAL;revealTicks=0;changed();return null;}return"That control is unavailable.";}
 /**
  * Each call in REVEAL adds one tick, and the phase leaves REVEAL on the 24th, so ticks 1 to 23
  * alone return false. With goal 10 and scores 7 and 10 the table goes to GAME_OVER, otherwise to
  * RESULT.
  */
 public boolean tick(long now){boolean changed=expireConfirmation(now);if(phase==TablePhase.REVEAL){revealTicks++;if(revealTicks>=24){phase=Math.max(scoreA,scoreB)>=goal?TablePhase.GAME_OVER:TablePhase.RESULT;changed();return true;}}return changed;}
 /**
  * The clue giver is the team's cursor modulo team size. With advance, cursor 4 on a three-player
  * team picks index 1 and the cursor becomes 5. Without advance (a restart after a departure),
  * cursor minus one reuses the last slot and no round is counted. A lone player's clue is guessed
  * by the other team. prompts must be non-empty, since nextInt(0) throws. A repeat of the current
  * prompt is swapped for the next in the list. The target falls between 0.12 and 0.88.
  */
 private void beginRound(Random random,List<SpectrumPrompt> prompts,boolean advance){List<Member> active=team(activeTeam);if(active.isEmpty()||team(1-activeTeam).isEmpty()){reset();return;}int cursor=activeTeam==0?rotationA:rotationB;clueGiver=active.get(Math.floorMod(advance?cursor:Math.max(0,cursor-1),active.size())).id();clueName=member(clueGiver).name();if(advance){if(activeTeam==0)rotationA++;else rotationB++;round++;}guessingTeam=active.size()>1?activeTeam:1-activeTeam;SpectrumPrompt next=prompts.get(random.nextInt(prompts.size()));if(prompts.size()>1&&next.id().equals(prompt.id()))next=prompts.get((prompts.indexOf(next)+1)%prompts.size());prompt=next;target=.12+random.nextDouble()*.76;needleStep=100;revealTicks=0;points=0;phase=TablePhase.CLUE;clearConfirmation();roundToken++;changed();}
 /**
  * Host passes to the first remaining member, and an emptied team sends the table to the lobby.
  * Mid-round, the round restarts without advancing rotation if the clue giver left, if the active
  * team shrank to one so the guessing team flips, or if no guesser other than the clue giver
  * remains.
  */
 public void remove(Set<UUID> ids,Random random,List<SpectrumPrompt> prompts){boolean lostClue=clueGiver!=null&&ids.contains(clueGiver);members.removeIf(m->ids.contains(m.id()));if(host!=null&&ids.contains(host))host=members.isEmpty()?null:members.get(0).id();if(confirming!=null&&ids.contains(confirming))clearConfirmation();if(members.isEmpty()||team(0).isEmpty()||team(1).isEmpty()){reset();}else if(phase==TablePhase.CLUE||phase==TablePhase.GUESS){int expected=team(activeTeam).size()>1?activeTeam:1-activeTeam;if(lostClue||expected!=guessingTeam||team(guessingTeam).stream().noneMatch(m->!m.id().equals(clueGiver)))beginRound(random,prompts,false);}changed();}
 /**
  * Members, host, goal and the team indexes stay, while scores, rotations and round start over.
  */
 public void reset(){phase=TablePhase.LOBBY;roundToken++;clearConfirmation();revealTicks=0;points=0;rotationA=rotationB=round=scoreA=scoreB=0;needleStep=100;target=0;clueGiver=null;clueName="--";prompt=welcome();changed();}
 /**
  * A null parse result is rejected, so any returned session has passed validate.
  */
 public String save(){return SessionCodec.JSON.toJson(this);} public static TableSession load(String json){TableSession s=SessionCodec.JSON.fromJson(json,TableSession.class);if(s==null)throw new IllegalArgumentException("Missing table session");s.validate();return s;}
 /**
  * Out-of-range numbers, a goal outside 5 to 20 in fives, names over 16 characters, duplicate ids
  * or a team above eight throw. Repairable faults are fixed instead: a missing host becomes the
  * first member, and a round whose teams, clue giver or guessing team don't fit the roster falls
  * back to the lobby. The final changed moves revision past the saved value.
  */
 private void validate(){if(tableId==null||phase==null||members==null||members.size()>Rules.MAX_PLAYERS||prompt==null||!prompt.valid()||clueName==null||clueName.length()>16||!Double.isFinite(target)||target<0||target>1||needleStep<0||needleStep>200||scoreA<0||scoreB<0||!Set.of(5,10,15,20).contains(goal)||activeTeam<0||activeTeam>1||guessingTeam<0||guessingTeam>1||round<0||roundToken<0||revision<0||rotationA<0||rotationB<0||points<0||points>4||revealTicks<0||revealTicks>24)throw new IllegalArgumentException("Invalid saved table");Set<UUID> unique=new HashSet<>();for(Member m:members)if(m==null||m.id()==null||m.name()==null||m.name().length()>16||m.team()<0||m.team()>1||!unique.add(m.id()))throw new IllegalArgumentException("Invalid table roster");if(team(0).size()>8||team(1).size()>8)throw new IllegalArgumentException("Invalid team capacity");if(host==null||member(host)==null)host=members.isEmpty()?null:members.get(0).id();confirming=null;confirmDeadline=0;if(phase!=TablePhase.LOBBY&&(team(0).isEmpty()||team(1).isEmpty()||clueGiver==null))reset();if((phase==TablePhase.CLUE||phase==TablePhase.GUESS)&&(member(clueGiver)==null||member(clueGiver).team()!=activeTeam))reset();if((phase==TablePhase.CLUE||phase==TablePhase.GUESS)&&guessingTeam!=(team(activeTeam).size()>1?activeTeam:1-activeTeam))reset();changed();}
}

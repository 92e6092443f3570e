package oracle.ord.media.annotator.handlers;

import oracle.ord.media.annotator.utils.Status;

/**
 * Keeps the progress of the task a parser is working on: where the task starts and ends, where
 * it is now, and how many long steps it has taken. Each task's text goes to Status at verbose
 * level.
 */
public class AnnTaskManager
{
  private int m_iTaskStart;
  private int m_iTaskEnd;
  private int m_iTaskCurrent;
  private int m_iIterCounter;

  public void setTask(int iStart, int iEnd)
  {
    m_iTaskStart = iStart;
    m_iTaskEnd = iEnd;
    m_iTaskCurrent = iStart;
  }

  public void setTaskCurrent(int iCurrent)
  {
    m_iTaskCurrent = iCurrent;
  }

  public void setTaskCurrent(int iCurrent, String szTask)
  {
    m_iTaskCurrent = iCurrent;
    Status.Verbose(szTask);
  }

  public int getTaskStart()
  {
    return m_iTaskStart;
  }

  public int getTaskEnd()
  {
    return m_iTaskEnd;
  }

  public void incrIterCounter()
  {
    m_iIterCounter++;
  }

  public void done()
  {
    m_iTaskCurrent = m_iTaskEnd;
  }
}
